/*
 * Presenter for registration, password reset or change, and SMS code requests. Each method builds
 * a parameter map with an action name and a Checkcode, and sends it through RetrofitClient with a
 * BaseSubscriber that shows a progress string. The result arrives in onNext or onError. Every
 * request's Subscription goes into one CompositeSubscription, which unSubscribe clears. A
 * successful registration saves the user and posts LoginComplate on EventBus. A successful reset
 * or change updates the locally stored password when the phone number matches.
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
import com.lordavik.schoolbus.bean.BaseBean;
import com.lordavik.schoolbus.bean.CodeBean;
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

/**
 * 注册、重置密码、修改密码
 */
public class RegisterPresenter implements RegisterContract.Presenter {
    private RegisterContract.View mView;
    /**
     * Holds every pending request; clear() unsubscribes them all but leaves the composite usable
     * for later requests.
     */
    private final CompositeSubscription mSubscription;

    public RegisterPresenter(RegisterContract.View view) {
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

    /**
     * 注册
     *
     * @param tel      手机号
     * @param password 登录密码
     * @param paypwd   支付密码(6位数字)
     * @param name     姓名
     * @param sex      1男 0女
     * @param schoolid 所在校区
     * @param code     短信验证码
     */
    @Override
    public void register(String tel, String password, String paypwd, String name, int sex, int schoolid, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "userregister");
        map.put("tel", tel);
        // The login password leaves the device only as its getMd5 digest; resetpws stores the same
        // kind of digest locally.
        map.put("pwd", MD5ArithmeticUtils.getMd5(password));
        map.put("paypwd", paypwd);
        map.put("name", name);
        map.put("sex", sex);
        map.put("schoolid", schoolid);
        map.put("code", code);
        // The registration Checkcode is built from tel, the SMS code and the same action string as
        // the "action" entry.
        map.put("Checkcode", MD5ArithmeticUtils.createCheckCode(tel, code, "userregister"));
        // The anonymous TypeToken subclass keeps the generic type BaseResponse<UserBean> at
        // runtime, so the response data can be read as a UserBean.
        Type type = new TypeToken<BaseResponse<UserBean>>() {
        }.getType();
        Subscription subscription = RetrofitClient.getInstance().post(map, type, new BaseSubscriber<UserBean>(mView.getContext(), R.string.register_doing) {
            @Override
            public void onNext(UserBean bean) {
                // A response with no bean, or with an id of 0 or less, is treated as a failed
                // registration even though the request itself succeeded.
                if (bean == null || bean.id <= 0) {
                    ToastHelper.toast(R.string.register_fail);
                    return;
                }
                // The order is: save the user and config, register push, post LoginComplate, then
                // show the main view.
                saveUser(bean);
                AppCommon.RegPushAgent();
                EventAction action = new EventAction();
                action.action = EventActionEnum.LoginComplate;
                EventBus.getDefault().post(action);
                ToastHelper.toast(R.string.register_success);
                mView.showMainView();
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                ToastHelper.toast(ex.message);
            }
        });
        mSubscription.add(subscription);
    }

    /**
     * 重置密码(短信验证码)或修改密码(原密码)
     *
     * @param tel         手机号
     * @param password    新密码
     * @param code        短信验证码,修改密码时为空
     * @param oldpassword 原密码,重置密码时为空
     */
    @Override
    public void resetpws(final String tel, String password, String code, String oldpassword) {
        // Hashed once and kept final so onNext can write exactly the digest that was sent into the
        // stored user.
        final String md5Password = MD5ArithmeticUtils.getMd5(password);
        // A non-empty oldpassword selects "modify": the old password digest and the login uid are
        // sent, and no SMS code. A null or empty oldpassword selects "reset", which sends the code
        // instead. Example: oldpassword "" means reset.
        final boolean ismodify = oldpassword != null && oldpassword.length() > 0;
        Map<String, Object> map = new HashMap<>();
        map.put("action", "resetpws");
        map.put("tel", tel);
        map.put("pwd", md5Password);
        if (ismodify) {
            map.put("oldpwd", MD5ArithmeticUtils.getMd5(oldpassword));
            map.put("mbid", AppContext.getInstance().getLoginUid());
        } else {
            map.put("code", code);
        }
        // Unlike register, this Checkcode is built only from tel and the action name, not from the
        // SMS code.
        map.put("Checkcode", MD5ArithmeticUtils.createCheckCode(tel, "resetpws"));
        Type type = new TypeToken<BaseResponse<BaseBean>>() {
        }.getType();
        Subscription subscription = RetrofitClient.getInstance().post(map, type, new BaseSubscriber<BaseBean>(mView.getContext(), R.string.doing) {
            @Override
            public void onNext(BaseBean bean) {
                //本机保存的是当前用户时,同步新密码,以免自动登录失败
                UserBean user = AppContext.getInstance().getLoginUser();
                // Only when a stored user with id > 0 has the same tel is its password replaced
                // with md5Password and saved.
                if (user != null && user.id > 0 && tel != null && tel.equals(user.tel)) {
                    user.password = md5Password;
                    AppContext.getInstance().saveLoginUser(user);
                }
                if (ismodify) {
                    ToastHelper.toast(R.string.register_modifypws_success);
                } else {
                    ToastHelper.toast(R.string.register_resetpws_success);
                }
                mView.showLogin();
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                ToastHelper.toast(ex.message);
            }
        });
        mSubscription.add(subscription);
    }

    /**
     * 获取短信验证码
     */
    @Override
    public void checkMobileCode(String tel) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "mobilecheckcode");
        // This request uses the key "Tel" with a capital T and is sent with get rather than post.
        map.put("Tel", tel);
        map.put("Checkcode", MD5ArithmeticUtils.createCheckCode(tel, "mobilecheckcode"));
        Type type = new TypeToken<BaseResponse<CodeBean>>() {
        }.getType();
        Subscription subscription = RetrofitClient.getInstance().get(map, type, new BaseSubscriber<CodeBean>(mView.getContext(), R.string.getcoding) {
            @Override
            public void onNext(CodeBean bean) {
                // The CodeBean content is not used; success only triggers the toast.
                ToastHelper.toast("发送成功,请留意手机短信");
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                ToastHelper.toast(ex.message);
            }
        });
        mSubscription.add(subscription);
    }

    //保存用户信息,初始化配置,用于注册成功之后
    @Override
    public void saveUser(UserBean bean) {
        // A null bean is ignored. Otherwise the order is: store the user, then initConfig, then
        // LoadUser_Config.
        if (bean != null) {
            AppContext.getInstance().saveLoginUser(bean);
            AppContext.getInstance().initConfig();
            AppCommon.LoadUser_Config();
        }
    }
}
