/*
 * Logs a user in by phone and password: the password is MD5-hashed, signed together with the phone
 * and POSTed through RetrofitClient. On success the user is saved and the config reloaded, a
 * LoginComplate EventAction is posted on the default EventBus, and the view is told to show the
 * main screen. A failure only toasts the error message. unSubscribe clears the requests held in
 * the CompositeSubscription.
 */
package com.lordavik.schoolbus.presenter;

import com.lordavik.schoolbus.AppCommon;
import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.BaseSubscriber;
import com.lordavik.schoolbus.api.ExceptionHandle;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.contract.RegisterContract;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter  implements RegisterContract.LoginPresenter {
    private RegisterContract.LoginView mView;
    private final CompositeSubscription mSubscription;

    public LoginPresenter(RegisterContract.LoginView view) {
        mView = view;
        mView.setPresenter(this);
        mSubscription = new CompositeSubscription();
    }
    @Override
    public void subscribe() {
    }
    @Override
    public void unSubscribe() {
        if (mSubscription != null) {
            mSubscription.clear();
        }
    }
    @Override
    public void login(String tel, String password) {
        // Only the hash is sent; the plain password never goes into the map or the signature.
        String md5Password = MD5ArithmeticUtils.getMd5(password);
        // Signature over the phone, the hashed password and the action name, matching the values
        // put in the map.
        String checkcode = MD5ArithmeticUtils.createCheckCode(tel, md5Password, "userlogin");
        Map<String, Object> map = new HashMap<>();
        map.put("action", "userlogin");
        map.put("Tel", tel);
        map.put("Password", md5Password);
        map.put("Post", "0");
        map.put("Checkcode", checkcode);
        Type type = new TypeToken<BaseResponse<UserBean>>() {
        }.getType();
        // Unlike the code requests in CheckCodePresenter, this one is sent as a POST.
        Subscription subscription = RetrofitClient.getInstance().post(map,  type, new BaseSubscriber<UserBean>(mView.getContext(), R.string.logining) {
            @Override
            public void onNext(UserBean bean) {
                saveUser(bean);
                AppContext.getInstance().saveLoginUser(bean);
                // Components subscribed on the default EventBus learn of the login through this
                // EventAction.
                EventAction action = new EventAction();
                action.action = EventActionEnum.LoginComplate;
                EventBus.getDefault().post(action);
                mView.showMainView();
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                ToastHelper.toast(ex.message);
            }
        });
        mSubscription.add(subscription);
    }

    //保存用户信息,初始化配置,用于登录成功之后
    @Override
    public void saveUser(UserBean bean) {
        // A null bean is ignored, so nothing is stored and the config is not reloaded; otherwise
        // the user is stored before initConfig and LoadUser_Config run.
        if (bean != null) {
            AppContext.getInstance().saveLoginUser(bean);
            AppContext.getInstance().initConfig();
            AppCommon.LoadUser_Config();
        }
    }
}
