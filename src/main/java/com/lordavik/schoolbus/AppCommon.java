/*
 * Static helpers shared across the app: they fetch the logged-in user's settings, look up cars,
 * schools and fare entries in the cached company config, bind or unbind the user's push alias, and
 * send order-check, order-cancel, call-car-cancel and silent re-login requests. Each network call
 * builds a parameter map holding an action name, the user id and a check code from
 * MD5ArithmeticUtils. Results come back through toasts and EventBus EventAction posts, not return
 * values. user_config holds the last settings loaded, and order checks and cancellations call
 * LoadUser_Config again to refresh it. A lazily built table maps bank names to type codes.
 */
package com.lordavik.schoolbus;

import android.util.Log;

import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.androidlib.util.NetworkUtils;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.BaseSubscriber;
import com.lordavik.schoolbus.api.ExceptionHandle;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.bean.BaseBean;
import com.lordavik.schoolbus.bean.Com_CartCostConfig;
import com.lordavik.schoolbus.bean.Com_CartInfo;
import com.lordavik.schoolbus.bean.Com_Config;
import com.lordavik.schoolbus.bean.Com_SchoolInfo;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.Member_Order;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.bean.UserTemp;
import com.lordavik.schoolbus.bean.User_Config;
import com.lordavik.schoolbus.util.JsonUtils;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.UTrack;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class AppCommon {

    /**
     * Last settings returned by the userconfig request, replaced wholesale in LoadUser_Config; it
     * starts as an empty instance rather than null.
     */
    public static User_Config user_config=new User_Config();
    public static UserTemp userTemp=new UserTemp();

    /**
     * Requests the logged-in user's settings, and does nothing when offline or when no stored user
     * has a positive id. On success it copies a changed name or phone into the stored user,
     * replaces user_config and posts LoadedUserconfig so listeners can refresh.
     */
    public static void LoadUser_Config(){
        //载入config
        if (!NetworkUtils.isNetworkAvailable(AppContext.context())) {
            return;
        }
        UserBean user = AppContext.getInstance().getLoginUser();
        if (user != null && user.id > 0) {
            // The check code is built from the user id and the same action string that is sent as
            // "action".
            String checkcode=MD5ArithmeticUtils.createCheckCode(user.id+"","userconfig");
            Map<String, Object> map = new HashMap<>();
            map.put("action", "userconfig");
            map.put("mbid", user.id);
            map.put("Checkcode", checkcode);
            Type type = new TypeToken<BaseResponse<User_Config>>() {}.getType();
            RetrofitClient.getInstance().get(map, type, new Subscriber<User_Config>() {
                @Override
                public void onCompleted() { }

                @Override
                public void onError(Throwable e) {
                    ToastHelper.toast(e.toString());
                }

                @Override
                public void onNext(User_Config result) {
                    // An isok of 1 marks success; any other value shows the server's errmsg as a
                    // toast instead.
                    if (result.isok == 1) {
                        boolean changed=false;
                        // The stored user is read again here, at response time, rather than
                        // reusing the one read before the request.
                        UserBean user=AppContext.getInstance().getLoginUser();
                        if(!user.name.equals(result.name))
                        {
                            user.name=result.name;
                            changed=true;
                        }
                        if(!user.tel.equals(result.tel))
                        {
                            user.tel=result.tel;
                            changed=true;
                        }
                        // The user is saved only when the name or phone actually differed, so an
                        // unchanged load writes nothing.
                        if(changed){
                            AppContext.getInstance().saveLoginUser(user);
                        }
                        AppCommon.user_config=result;
                        EventAction eventAction = new EventAction();
                        eventAction.action = EventActionEnum.LoadedUserconfig;
                        eventAction.user_config=result;
                        EventBus.getDefault().post(eventAction);

                    } else {
                        ToastHelper.toast(result.errmsg);
                    }
                }
            });
        }

    }

    /**
     * Linear search of the cached config's car list by id. It returns a new empty Com_CartInfo,
     * not null, when the config or list is missing, no id matches, or an exception is thrown; for
     * example, id 5 against cars with ids 3 and 5 returns the second entry.
     */
    public static Com_CartInfo  GetCartInfo(int id){
        Com_CartInfo tmp=new Com_CartInfo();
        try{
            if (AppContext.getInstance().getComConfig() != null)
            {
                if (AppContext.getInstance().getComConfig().getList_CartInfo() != null)
                {
                    for (int i = 0; i < AppContext.getInstance().getComConfig().getList_CartInfo().size(); i++)
                    {
                        Com_CartInfo item = AppContext.getInstance().getComConfig().getList_CartInfo().get(i);
                        if (id == item.id)
                        {
                            tmp = item;
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e){
            Log.e("GetCartInfo",e.toString());
        }
        return tmp;
    }

    /**
     * Same search over the school list, returning an empty Com_SchoolInfo when the config or list
     * is missing or nothing matches.
     */
    public static Com_SchoolInfo  GetSchoolInfo(int id){
        Com_SchoolInfo tmp=new Com_SchoolInfo();
        try{
            if (AppContext.getInstance().getComConfig() != null)
            {
                if (AppContext.getInstance().getComConfig().getList_School() != null)
                {
                    for (int i = 0; i < AppContext.getInstance().getComConfig().getList_School().size(); i++)
                    {
                        Com_SchoolInfo item = AppContext.getInstance().getComConfig().getList_School().get(i);
                        if (id == item.id)
                        {
                            tmp = item;
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e){
            Log.e("GetCartInfo",e.toString());
        }
        return tmp;
    }

    /**
     * Returns the first fare entry whose schoolid and costtype both match. Unlike the two lookups
     * above it returns null when nothing matches, so callers must check for null.
     */
    public static Com_CartCostConfig  GetLineInfo(int schoolid,int costtype){

            Com_Config config= AppContext.getInstance().getComConfig();
            if(config!=null) {
                if (config.getList_CartCost() != null)
                {
                    for (Com_CartCostConfig item : config.getList_CartCost())
                    {
                        if (item.schoolid == schoolid && item.costtype == costtype)
                        {
                            return item;
                        }
                    }
                }
            }
            return null;
    }

    /**
     * Removes the push alias bound to the user id. The result callback ignores its outcome, and
     * any exception is only logged.
     */
    public static void RegPushAgent_Cannel(){
        try {
            UserBean user = AppContext.getInstance().getLoginUser();
            if (user.id > 0) {
                AppContext.mPushAgent.removeAlias(user.id+"", AppContext.AlIAS_Type, new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {

                    }
                });
            }
        }
        catch (Exception e)
        {
            Log.e("MainActivity",e.toString());
        }
    }

    /**
     * Rebinds the push alias by first removing it and then, inside the removal callback, adding
     * the exclusive alias. The add therefore runs only after the removal reports back, whatever
     * isSuccess says.
     */
    public static void RegPushAgent(){
        try {
            UserBean user = AppContext.getInstance().getLoginUser();
            if (user.id > 0) {
                AppContext.mPushAgent.removeAlias(user.id+"", AppContext.AlIAS_Type, new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        // The user id is read again when the callback fires instead of being
                        // captured from the earlier read.
                        AppContext.mPushAgent.addExclusiveAlias(AppContext.getInstance().getLoginUser().id+"", AppContext.AlIAS_Type, new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean isSuccess, String message) {

                            }
                        });
                    }
                });
            }
        }
        catch (Exception e)
        {
            Log.e("MainActivity",e.toString());
        }
    }

    /**
     * Asks the server for an order's payment status and posts the result as Order_PayResult.
     */
    public static void CheckOrder(Member_Order order){
        int userId=AppContext.getInstance().getLoginUid();
        // The check-code input combines the order total, the order code and the user id, in that
        // order.
        String checkcode= MD5ArithmeticUtils.createCheckCode(order.moneysall+order.code+userId,"checkpayorder");
        Map<String, Object> map = new HashMap<>();
        map.put("action", "checkpayorder");
        map.put("mbid",userId);
        map.put("paytype",0);
        map.put("moneys",order.moneysall);
        map.put("orderno",order.code);
        map.put("Checkcode",checkcode);
        Type type = new TypeToken<BaseResponse<Member_Order>>() {}.getType();
        Type orderType = new TypeToken<Member_Order>() {}.getType();
        // The whole order is also sent as a JSON body alongside the query parameters.
        RequestBody requestBody = JsonUtils.toJson(order, orderType);
        RetrofitClient.getInstance().post(map, requestBody, type, new BaseSubscriber<Member_Order>(AppContext.context(), 0) {
            @Override
            public void onNext(Member_Order result) {
                // Only a response with isok of 1 is acted on; any other response is dropped
                // without a message.
                if (result.isok == 1) {
                    // A "SUCCESS" result first refreshes the user settings. The Order_PayResult
                    // event below is posted for every payresult value, carrying it in contents.
                    if(result.payresult.equals("SUCCESS")){
                        //刷新config
                        LoadUser_Config();
                    }

                    EventAction eventAction = new EventAction();
                    eventAction.action = EventActionEnum.Order_PayResult;
                    eventAction.isok=1;
                    eventAction.contents=result.payresult;
                    eventAction.member_order=result;
                    EventBus.getDefault().post(eventAction);
                }
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                ToastHelper.toast(ex.message);
            }
        });
    }

    /**
     * Cancels a pending call-car request. The response body is ignored, and only transport or
     * server errors reach the user as a toast.
     */
    public static void cancelCallCar(){
        int userId=AppContext.getInstance().getLoginUid();
        String checkcode= MD5ArithmeticUtils.createCheckCode(userId+"","callcart_cannel");
        Map<String, Object> map = new HashMap<>();
        map.put("action", "callcart_cannel");
        map.put("Mbid",userId);
        map.put("Checkcode",checkcode);
        Type type = new TypeToken<BaseResponse<BaseBean>>() {}.getType();
        RetrofitClient.getInstance().get(map, type, new BaseSubscriber<BaseBean>(AppContext.context(), 0) {
            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                ToastHelper.toast(ex.message);
            }
            @Override
            public void onNext(BaseBean result) {
            }
        });

    }

    /**
     * Cancels an order by its id, with the check code built from the user id alone. On success it
     * refreshes the settings and posts Order_ReLoad; on failure it toasts the server's errmsg.
     */
    public static void cancelOrder(Member_Order order){
        int userId=AppContext.getInstance().getLoginUid();
        String checkcode= MD5ArithmeticUtils.createCheckCode(userId+"","ordercannel");
        Map<String, Object> map = new HashMap<>();
        map.put("action", "ordercannel");
        map.put("mbid",userId);
        map.put("orderid",order.id);
        map.put("Checkcode",checkcode);
        Type type = new TypeToken<BaseResponse<Member_Order>>() {}.getType();
        Type orderType = new TypeToken<Member_Order>() {}.getType();
        RequestBody requestBody = JsonUtils.toJson(order, orderType);
        RetrofitClient.getInstance().post(map, requestBody, type, new BaseSubscriber<Member_Order>(AppContext.context(), 0) {
            @Override
            public void onNext(Member_Order result) {
                if (result.isok == 1) {
                    ToastHelper.toast("订单取消成功");
                    //刷新config
                    LoadUser_Config();
                    //刷新订单界面
                    EventAction eventAction = new EventAction();
                    eventAction.action = EventActionEnum.Order_ReLoad;
                    eventAction.isok=1;
                    EventBus.getDefault().post(eventAction);
                }
                else{
                    ToastHelper.toast("操作失败:"+result.errmsg);
                }
            }
            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                ToastHelper.toast(ex.message);
            }
        });
    }

    /**
     * Logs in again silently with the stored phone and password, sending the stored logincode as
     * rncode when it is non-empty. All errors are swallowed, both in the request callback and in
     * the surrounding catch.
     */
    public static void initlogin()
    {
        try
        {
            UserBean user = AppContext.getInstance().getLoginUser();
            if (user != null && user.id > 0)
            {
                // These are copied into finals so the anonymous callback can compare the returned
                // logincode with the one held before the request.
                final String logincode = user.logincode;
                final String password = user.password;
                String checkcode= MD5ArithmeticUtils.createCheckCode(user.tel,password,"userlogin");
                Map<String, Object> map = new HashMap<>();
                map.put("action", "userlogin");
                map.put("Tel", user.tel);
                map.put("Password", password);
                map.put("Post", "0");
                if (user.logincode.length() > 0)
                {
                    map.put("rncode", user.logincode);
                }
                map.put("Checkcode",checkcode);
                Type type = new TypeToken<BaseResponse<UserBean>>() {}.getType();
                RetrofitClient.getInstance().post(map, type, new BaseSubscriber<UserBean>(AppContext.context(), 0) {
                    @Override
                    public void onNext(UserBean result) {
                        if (result != null)
                        {
                            // A matching logincode saves the returned user and posts
                            // LoginComplate. A different one posts LoginOut and only then clears
                            // the stored user.
                            if (result.logincode.equals(logincode))
                            {
                                AppContext.getInstance().saveLoginUser(result);
                                EventAction eventAction = new EventAction();
                                eventAction.action = EventActionEnum.LoginComplate;
                                EventBus.getDefault().post(eventAction);
                            }
                            else
                            {
                                //登录复用
                                EventAction eventAction = new EventAction();
                                eventAction.action = EventActionEnum.LoginOut;
                                EventBus.getDefault().post(eventAction);
                                AppContext.getInstance().cleanLoginUser();
                            }
                        }
                    }
                    @Override
                    protected void onError(ExceptionHandle.ResponseThrowable ex) {
                    }
                });
            }

        }
        catch (Exception e) {
            Log.e("AppContext", e.toString());
        }
    }

    /**
     * Maps a bank name to its type code; it is built on first use by initBanks.
     */
    private static Map<String, Integer> banks;
    /**
     * The table is filled only once; later calls find it non-null and leave it unchanged.
     */
    private static void initBanks() {
        if (banks == null) {
            banks = new HashMap<>();
            banks.put("中国银行", 9);
            banks.put("中国招商银行", 1007);
            banks.put("中国建设银行", 1008);
            banks.put("中国工商银行", 1009);
        }
    }
    public static Map<String, Integer> getBanks() {
        initBanks();
        return banks;
    }
    /**
     * Reverse lookup that scans every name until its code equals bankType, returning null when
     * none does; for example, 1008 returns 中国建设银行. The Integer is unboxed against the int, so the
     * comparison is by value.
     */
    public static String getBank(int bankType) {
        initBanks();
        if (banks != null) {
            Set<String> set = banks.keySet();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (banks.get(key) == bankType) {
                    return key;
                }
            }
        }
        return null;
    }
    /**
     * An unknown or null name yields -1, because HashMap.containsKey is false for both; for
     * example, 中国银行 gives 9.
     */
    public static int getBankType(String bankName) {
        initBanks();
        if (banks != null && banks.containsKey(bankName)) {
            return banks.get(bankName);
        }
        return -1;
    }
}
