/*
 * Holds app-wide state for the process: the logged-in user and the company config are each read
 * lazily from a serialized file on first access, cached in a field, and written back to both field
 * and file on change. onCreate stores the instance and installs the push handler, which turns a
 * custom push payload into an EventAction posted on EventBus from the main thread. MainInit starts
 * an asynchronous config download and then, if a user is logged in, calls AppCommon.initlogin.
 * cleanLoginUser cancels push registration, deletes the user file and resets the cache, so isLogin
 * is false right away.
 */
package com.lordavik.schoolbus;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.bean.Com_Config;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.UMMsgInfo;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.bean.User_Config;
import com.lordavik.schoolbus.util.FileUtils;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 全局应用程序类：保存登录用户、公司配置，初始化推送
 */
public class AppContext extends Application {

    /**
     * Name of the private file holding the serialized logged-in UserBean; getLoginUser,
     * saveLoginUser and cleanLoginUser all use this same name.
     */
    private static final String LOGIN_USER_FILE = "login_user";

    //推送消息类型 UMMsgInfo.msgtype
    public static final int MSGTYPE_ORDER_CONTRACT = 1;  //司机承接了包车订单
    /**
     * The push handler only recognizes these two msgtype values; any other value is logged and the
     * message is dropped.
     */
    public static final int MSGTYPE_ORDER_CANNEL = 2;    //订单被取消

    /**
     * Static, and only assigned in initPushAgent during onCreate, so it is null before the
     * application object is created.
     */
    public static PushAgent mPushAgent;
    public static String AlIAS_Type = "SCHOOLBUS_MEMBER";

    /**
     * Assigned first thing in onCreate; before that getInstance returns null and context() throws
     * NullPointerException.
     */
    private static AppContext instance;

    /**
     * Lazy cache. After the first getLoginUser call it is never null: it falls back to a new
     * UserBean when nothing is saved.
     */
    private UserBean mLoginUser;
    private Com_Config mComConfig;
    private IWXAPI mIWXApi;

    public boolean select_coupon = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps, so code they trigger can already reach
        // getInstance and context().
        instance = this;
        ToastHelper.ToastManager.builder.init(this);
        initPushAgent();
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Context context() {
        return instance.getApplicationContext();
    }

    private void initPushAgent() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                try {
                    // Malformed JSON throws and is caught by the outer catch; a null result is
                    // dropped without posting anything.
                    UMMsgInfo info = new Gson().fromJson(msg.custom, UMMsgInfo.class);
                    if (info == null)
                        return;
                    EventActionEnum action;
                    // Example: msgtype 2 maps to Order_Cannel, and msgcontents becomes the event
                    // contents.
                    switch (info.msgtype) {
                        case MSGTYPE_ORDER_CONTRACT:
                            action = EventActionEnum.Order_Contract;
                            break;
                        case MSGTYPE_ORDER_CANNEL:
                            action = EventActionEnum.Order_Cannel;
                            break;
                        default:
                            Log.e("AppContext", "unknown msgtype:" + info.msgtype);
                            return;
                    }
                    final EventAction eventAction = new EventAction();
                    eventAction.action = action;
                    eventAction.contents = info.msgcontents;
                    // Posted through the main looper so subscribers using EventBus's default
                    // posting thread mode run on the UI thread, whichever thread delivered the
                    // push.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(eventAction);
                        }
                    });
                } catch (Exception e) {
                    // Any exception during parsing or mapping is only logged, and that message is
                    // lost.
                    Log.e("AppContext", e.toString());
                }
            }
        });
    }

    /**
     * 主界面创建时的初始化：刷新配置，已登录时校验登录
     */
    public void MainInit() {
        // initConfig returns before the server replies, so initlogin runs without waiting for the
        // fresh config.
        initConfig();
        if (isLogin()) {
            AppCommon.initlogin();
        }
    }

    /**
     * 从服务器载入公司配置并缓存
     */
    public void initConfig() {
        String checkcode = MD5ArithmeticUtils.createCheckCode("getcomconfig");
        Map<String, Object> map = new HashMap<>();
        map.put("action", "getcomconfig");
        // When nobody is logged in, this sends the uid of the placeholder user from getLoginUser.
        map.put("mbid", getLoginUid());
        map.put("Checkcode", checkcode);
        Type type = new TypeToken<BaseResponse<Com_Config>>() {}.getType();
        RetrofitClient.getInstance().get(map, type, new Subscriber<Com_Config>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("AppContext", "initConfig:" + e.toString());
            }

            @Override
            public void onNext(Com_Config config) {
                // A null config leaves both the field and the file as they were, so getComConfig
                // keeps returning the last saved config.
                if (config != null) {
                    mComConfig = config;
                    FileUtils.saveObject(AppContext.this, config, AppConfig.CONFIG_FILE);
                }
            }
        });
    }

    public Com_Config getComConfig() {
        // The file is read only while the cache is empty. A missing file or an object of another
        // type returns null, and the read is retried on the next call.
        if (mComConfig == null) {
            Serializable obj = FileUtils.readObject(this, AppConfig.CONFIG_FILE);
            if (obj instanceof Com_Config) {
                mComConfig = (Com_Config) obj;
            }
        }
        return mComConfig;
    }

    /**
     * 登录用户；未登录时为 id=0 的空用户
     */
    public UserBean getLoginUser() {
        // Unlike getComConfig, this never returns null. The placeholder UserBean is cached but not
        // saved to the file.
        if (mLoginUser == null) {
            Serializable obj = FileUtils.readObject(this, LOGIN_USER_FILE);
            if (obj instanceof UserBean) {
                mLoginUser = (UserBean) obj;
            } else {
                mLoginUser = new UserBean();
            }
        }
        return mLoginUser;
    }

    public int getLoginUid() {
        return getLoginUser().id;
    }

    public boolean isLogin() {
        // Only a positive id counts as logged in, so an id of 0 or a negative id reads as logged
        // out.
        return getLoginUid() > 0;
    }

    /**
     * 保存登录用户
     */
    public void saveLoginUser(UserBean user) {
        // A null user is ignored, and the current user and file stay as they are.
        if (user == null)
            return;
        mLoginUser = user;
        FileUtils.saveObject(this, user, LOGIN_USER_FILE);
    }

    /**
     * 更新当前登录用户的信息
     */
    public void updateLoginUser(UserBean user) {
        // Writes only over the same logged-in account. Example: logged in as id 12, an update
        // carrying id 15 is ignored.
        if (user == null || !isLogin() || user.id != getLoginUid())
            return;
        saveLoginUser(user);
    }

    /**
     * 退出登录
     */
    public void cleanLoginUser() {
        // Push registration is cancelled first. The cache is then replaced with a placeholder
        // rather than nulled, so getLoginUser does not go back to the deleted file.
        AppCommon.RegPushAgent_Cannel();
        deleteFile(LOGIN_USER_FILE);
        mLoginUser = new UserBean();
        AppCommon.user_config = new User_Config();
    }

    /**
     * Null until setIWXApi has been called.
     */
    public IWXAPI getIWXApi() {
        return mIWXApi;
    }

    public void setIWXApi(IWXAPI api) {
        mIWXApi = api;
    }
}
