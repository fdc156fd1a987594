/*
 * Backs the payment screen: pay submits an order and passes the server's answer to the view, and
 * initCars hands the view the carts that belong to one school, taken from the cached config. Each
 * request joins mSubscription, which unSubscribe clears to cancel outstanding calls.
 */
package com.lordavik.schoolbus.presenter;

import android.util.Log;

import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.BaseSubscriber;
import com.lordavik.schoolbus.api.ExceptionHandle;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.bean.Com_CartInfo;
import com.lordavik.schoolbus.bean.Com_Config;
import com.lordavik.schoolbus.bean.Member_Order;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.contract.PayContract;
import com.lordavik.schoolbus.util.JsonUtils;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PayPresenter implements PayContract.Presenter {

    private final CompositeSubscription mSubscription;
    private PayContract.View mView;

    public PayPresenter(PayContract.View view) {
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
    public void pay(Member_Order order) {
        // A null order sends nothing and triggers no view callback.
        if (order != null) {
            UserBean user = AppContext.getInstance().getLoginUser();
            int userID = AppContext.getInstance().getLoginUid();
            // The check code input joins the amount and the uid with no separator: an amount
            // rendered as "15" and uid 42 give "1542". The same two values are sent as "moneys"
            // and "mbid".
            String checkCode = MD5ArithmeticUtils.createCheckCode(order.moneysall + "" + userID, "suborder");

            HashMap<String, Object> maps = new HashMap<>();
            maps.put("action", "suborder");
            maps.put("moneys", order.moneysall);
            maps.put("mbid", userID);
            maps.put("Checkcode", checkCode);
            if (user!=null&& user.logincode!=null&& user.logincode.length()>0)
            {
                maps.put("rncode",user.logincode);
            }
            Type type = new TypeToken<BaseResponse<Member_Order>>() {
            }.getType();
            // The whole order travels as the JSON request body, while the action, amount, uid and
            // check code go as request parameters from maps.
            RequestBody requestBody = JsonUtils.toJson(order, new TypeToken<Member_Order>() {
            }.getType());
            Subscription subscription = RetrofitClient.getInstance().post(maps, requestBody, type, new BaseSubscriber<Member_Order>(mView.getContext(), R.string.paying) {
                @Override
                public void onNext(Member_Order bean) {
                    // A delivered response can still be a refusal: only isok 1 reaches
                    // payComplate, and any other value shows errmsg in a toast.
                    if (bean.isok == 1) {

                        mView.payComplate(bean);
                    } else {
                        ToastHelper.toast("支付失败:" + bean.errmsg);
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

    @Override
    public void initCars(int schoolid) {

        try {
            Com_Config config = AppContext.getInstance().getComConfig();
            ArrayList<Com_CartInfo> cartInfos = new ArrayList<>();
            // A schoolid of -1, a missing config or a missing cart list all give an empty list,
            // and the view still receives it through setCarsList.
            if (schoolid != -1 && config != null && config.getList_CartInfo() != null) {
                for (Com_CartInfo car : config.getList_CartInfo()) {
                    if (car.schoolid == schoolid)
                        cartInfos.add(car);
                }
            }
            mView.setCarsList(cartInfos);
        } catch (Exception ex) {
            // When an exception is thrown, setCarsList is never called and the error is only
            // logged.
            Log.e("initCars", ex.toString());
        }
    }
}
