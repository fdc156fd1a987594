/*
 * Requests an SMS code for a phone number, then checks an entered code against the server. Both go
 * out as GET requests through RetrofitClient, with a map holding an action name, the phone and a
 * Checkcode signature from MD5ArithmeticUtils. The code type given to the constructor is sent as
 * ctype and handed back to the view when the check passes. Each Subscription is added to one
 * CompositeSubscription, which unSubscribe clears.
 */
package com.lordavik.schoolbus.presenter;

import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.BaseSubscriber;
import com.lordavik.schoolbus.api.ExceptionHandle;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.bean.CodeBean;
import com.lordavik.schoolbus.bean.Member_MobileMsg;
import com.lordavik.schoolbus.contract.RegisterContract;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CheckCodePresenter implements RegisterContract.CheckCodePresenter {
    private RegisterContract.CheckCodeView mView;
    private final CompositeSubscription mSubscription;
    /**
     * Fixed for the presenter's life; sent as ctype and passed to showRegisterView.
     */
    private int codetype=0;

    public CheckCodePresenter(RegisterContract.CheckCodeView view,int codetype) {
        mView = view;
        this.codetype=codetype;
        mView.setPresenter(this);
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        if (mSubscription != null) {
            // In RxJava, clear() unsubscribes pending requests but leaves the composite usable, so
            // later calls can still add to it.
            mSubscription.clear();
        }
    }

    @Override
    public void mobileCheckCode(String tel) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "mobilecheckcode");
        map.put("Tel", tel);
        // The signature is built from the phone and the same action string that is put in the map.
        map.put("Checkcode", MD5ArithmeticUtils.createCheckCode(tel, "mobilecheckcode"));
        // The anonymous TypeToken subclass keeps the generic type, so the reply is parsed as a
        // BaseResponse of CodeBean.
        Type type = new TypeToken<BaseResponse<CodeBean>>() {
        }.getType();
        Subscription subscription = RetrofitClient.getInstance().get(map, type, new BaseSubscriber<CodeBean>(mView.getContext(), R.string.getcoding) {
            @Override
            public void onNext(CodeBean bean) {
                // The returned CodeBean is not read; success only shows a toast.
                ToastHelper.toast("发送成功,请留意手机短信");
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                ToastHelper.toast(ex.message);
            }
        });
        mSubscription.add(subscription);
    }

    @Override
    public void checkCode(final String tel, final String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "mobilecheck");
        map.put("Tel", tel);
        map.put("Code", code);
        // mbid is the logged-in uid from AppContext, and isderver is always 0 here.
        map.put("mbid", AppContext.getInstance().getLoginUid());
        map.put("isderver", 0);
        map.put("ctype",codetype);
        // This signature puts the entered code between the phone and the action name.
        map.put("Checkcode", MD5ArithmeticUtils.createCheckCode(tel,code, "mobilecheck"));
        Type type = new TypeToken<BaseResponse<Member_MobileMsg>>() {
        }.getType();
        Subscription subscription = RetrofitClient.getInstance().get(map, type, new BaseSubscriber<Member_MobileMsg>(mView.getContext(), R.string.checking) {
            @Override
            public void onNext(Member_MobileMsg bean) {
                // Only isok equal to 1 goes on to the register view; any other value just toasts
                // the server's errmsg.
                if (bean.isok == 1) {
                    mView.showRegisterView(tel, code,codetype);
                }
                else {
                    ToastHelper.toast(bean.errmsg);
                }
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                ToastHelper.toast(ex.message);
            }
        });
        mSubscription.add(subscription);
    }
}
