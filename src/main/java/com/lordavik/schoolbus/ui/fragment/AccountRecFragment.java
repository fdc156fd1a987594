/*
 * Lets the user top up their account balance with WeChat Pay or Alipay, and waits for the server
 * to confirm the payment. ClickIn builds a Member_Order from the entered amount and pay_type, then
 * posts it to the "suborder" action. The server returns the payment data in errmsg: a JSON prepay
 * object that becomes a WeChat PayReq, or an order string that is passed to Alipay's PayTask on a
 * background thread. Completion arrives as EventBus events. A WeiXinPayComplate event with
 * contents "0" starts a TimeThread, which every 5 seconds makes mHandler call AppCommon.CheckOrder
 * on the order stored in AppCommon.userTemp.CharterMember_Order. An Order_PayResult "SUCCESS"
 * event sets isstop to end that polling, broadcasts Order_ReLoad and closes the activity.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.lordavik.schoolbus.AppCommon;
import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.BaseFragment;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.BaseSubscriber;
import com.lordavik.schoolbus.api.ExceptionHandle;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.Member_Order;
import com.lordavik.schoolbus.bean.PayResult_ZFB;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.bean.WeiXinAppPayModule;
import com.lordavik.schoolbus.util.JsonUtils;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.lordavik.schoolbus.util.StringUtils;
import com.lordavik.schoolbus.widget.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccountRecFragment extends BaseFragment {

    /**
     * Order matters: index 0 is the WeChat box and index 1 the Alipay box, and initData selects
     * boxes by these indexes.
     */
    @BindViews({R.id.cb_weixin, R.id.cb_alipay})//复选框
    List<CheckBox> mCheckBoxs;


    @BindView(R.id.edt_money)//充值金额
    EditText edt_money;


    private LoadingDialog mDialog;//加载框
    private IWXAPI mIWXApi; // IWXAPI 是第三方app和微信通信的openapi接口
    private PayReq request = null;//微信支付提交参数
    /**
     * Kept across clicks so that a second tap with the same amount can resend the existing WeChat
     * request instead of creating a new order.
     */
    private Member_Order order = null;//充值订单
    private TimeThread checktime = null;
    /**
     * The only exit condition of TimeThread's loop; it is set on success and when the view is
     * destroyed.
     */
    private boolean isstop = false;//判断支付检测，是否安全退出
    /**
     * Polls since the last WeiXinPayComplate "0" event; at 5 seconds per poll, the 15th poll comes
     * after about 70 seconds, and from then on every poll calls showbtn on the dialog.
     */
    private int checkcount = 0;

    private int pay_type = 1;//1微信，2支付宝


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_rec;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered only in onDestroy, so events still arrive after onDestroyView while the
        // fragment object lives.
        EventBus.getDefault().register(this);
        mIWXApi = AppContext.getInstance().getIWXApi();
        if (mIWXApi != null) {
            mIWXApi.registerApp("YOUR_WX_APP_ID");
        }
        mDialog = new LoadingDialog(getContext(), R.string.doing);
    }


    //充值结果通知
    @Subscribe
    public void onEventMainThread(EventAction event) {
        try {
            // For a pay result, the event counts only when isok is 1: "SUCCESS" completes the
            // top-up, any other contents just hide the dialog, and isok other than 1 does nothing.
            if (event.action == EventActionEnum.Order_PayResult) { //支付结果返回
                if (event.isok == 1) {
                    if (event.contents.equals("SUCCESS")) {
                        ToastHelper.toast("充值成功");
                        // Set before finishing so the polling thread exits after its current sleep
                        // instead of polling a closed screen.
                        isstop = true;

                        {
                            EventAction action = new EventAction();
                            action.action = EventActionEnum.Order_ReLoad;
                            EventBus.getDefault().post(action);
                        }

                        getActivity().finish();
                        LoadingHide();
                    } else {
                        LoadingHide();
                    }
                }

            } else if (event.action == EventActionEnum.WeiXinPayComplate) {
                // Each "0" event resets the counter and starts a new TimeThread; any other value
                // hides the dialog without polling.
                if (event.contents.equals("0")) {
                    LoadingShow();
                    checkcount = 0;
                    checktime = new TimeThread();
                    checktime.start();
                } else {
                    LoadingHide();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("jump", ex.toString());
        }
    }

    //关闭窗口时线程停止
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops polling when the view goes away; the thread can still post one more message before
        // it sees the flag.
        isstop = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
    }

    @Override
    protected void initData() {
        super.initData();

        for (int i = 0; i < mCheckBoxs.size(); i++) {
            mCheckBoxs.get(i).setChecked(false);
        }
        // The logged-in user's default pay type picks the initial box; any value other than 1 or 2
        // falls back to WeChat and resets pay_type to 1.
        pay_type = AppContext.getInstance().getLoginUser().pay_type_default;
        if (pay_type == 1) {
            mCheckBoxs.get(0).setChecked(true);
        } else if (pay_type == 2) {
            mCheckBoxs.get(1).setChecked(true);
        } else {
            mCheckBoxs.get(0).setChecked(true);
            pay_type = 1;
        }

    }

    //充值确定按钮
    @OnClick(R.id.btn_charter)
    public void ClickIn() {
        double money = StringUtils.toDouble(edt_money.getText().toString());

        // The first click creates the order. Later clicks clear both pay amounts and may reuse the
        // last request. For example, pay 10 by WeChat and cancel, then tap again with 10: the same
        // request is resent without a server call. With 12 instead, a new order is created.
        if (order == null)
            order = new Member_Order();
        else {
            order.pay_weixin = 0;
            order.pay_zfb = 0;
            if (pay_type == 1) {//如果已生成支付信息，不重复生成
                if (request != null && order.moneysall == money) {
                    order.pay_weixin = order.moneysall;
                    mIWXApi.sendReq(request);
                    return;
                }
            }
        }
        // Checked after the reuse branch; a zero or negative amount stops here before any server
        // call.
        if (money <= 0) {
            ToastHelper.toast("请输入充值金额");
            return;
        }
        order.ordertype = 2;
        order.cartid = -1;
        order.mbid = AppContext.getInstance().getLoginUid();
        order.xyinfo = AppCommon.userTemp.xyinfo;
        order.iscreatewx = 1;
        order.moneysall = money;
        order.title = "校园小白帐户充值";
        order.pay_type = pay_type;
        order.schoolid = AppCommon.userTemp.GetSchoolid();

        // The amount goes into exactly one of pay_weixin or pay_zfb, matching pay_type, before the
        // order is serialized as the JSON body.
        if (order.pay_type == 1)
            order.pay_weixin = order.moneysall;
        else
            order.pay_zfb = order.moneysall;

        UserBean user = AppContext.getInstance().getLoginUser();
        int mbid = AppContext.getInstance().getLoginUid();
        String action = "suborder";
        // Checkcode is derived from the member id and the action name; rncode is added only when
        // the user has a non-empty logincode.
        String code = MD5ArithmeticUtils.createCheckCode("" + mbid, action);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("action", action);
        paramMap.put("mbid", mbid);
        paramMap.put("Checkcode", code);
        if (user != null && user.logincode != null && user.logincode.length() > 0)
            paramMap.put("rncode", user.logincode);

        // Anonymous TypeToken subclasses keep the generic argument so Gson can read
        // BaseResponse<Member_Order>.
        Type resultType = new TypeToken<BaseResponse<Member_Order>>() {
        }.getType();

        RequestBody body = JsonUtils.toJson(this.order, new TypeToken<Member_Order>() {
        }.getType());
        RetrofitClient.getInstance().post(paramMap, body, resultType, new BaseSubscriber<Member_Order>(getContext(), R.string.ordercreateing) {
            @Override
            public void onNext(Member_Order data) {
                // Success is signalled by isok 1 with payment data in errmsg; otherwise errmsg
                // holds the reason shown to the user.
                if (data.isok == 1) {
                    if (pay_type == 1) {
                        Gson gson = new Gson();
                        WeiXinAppPayModule wx_bean = gson.fromJson(data.errmsg, WeiXinAppPayModule.class);
                        if (wx_bean != null) {

                            // errmsg is cleared before the order is shared through
                            // AppCommon.userTemp, so the stored order later given to CheckOrder no
                            // longer carries the payment parameters.
                            data.errmsg = "";
                            AppCommon.userTemp.CharterMember_Order = data;

                            request = new PayReq();
                            request.appId = wx_bean.appid;
                            request.partnerId = wx_bean.partnerid;
                            request.prepayId = wx_bean.prepayid;
                            request.packageValue = wx_bean.packageinfo;
                            request.nonceStr = wx_bean.noncestr;
                            request.timeStamp = wx_bean.timestamp;
                            request.sign = wx_bean.sign;
                            // The dialog is shown only when the request was actually handed to
                            // WeChat; the outcome comes back later as an event.
                            if (mIWXApi != null && mIWXApi.sendReq(request)) {
                                LoadingShow();
                            }
                        } else {
                            ToastHelper.toast("订单生成失败009");
                        }
                    } else if (data.pay_type == 2) {
                        try {
                            // Held in a field so the anonymous Runnable can read it.
                            orderinfo = data.errmsg;
                            // payV2 blocks until the Alipay flow ends, so it runs on its own
                            // thread and returns the result map to mHandler as message 1.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(getActivity());
                                    // 调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(orderinfo, true);
                                    android.util.Log.i("msp", result.toString());

                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                            data.errmsg = "";
                            AppCommon.userTemp.CharterMember_Order = data;
                        } catch (Exception ex) {
                            ToastHelper.toast("订单生成失败0010");
                        }
                    }
                } else {
                    ToastHelper.toast("支付失败:" + data.errmsg);
                }
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable rt) {
                ToastHelper.toast(rt.message);
            }
        });

    }

    private String orderinfo = "";

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * both background threads hand their work back to that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 comes from TimeThread: one server check of the shared order per
                // message.
                case 0:
                    checkcount++;
                    AppCommon.CheckOrder(AppCommon.userTemp.CharterMember_Order);
                    if (checkcount >= 15) {
                        mDialog.showbtn();
                    }
                    break;
                // Message 1 carries the Alipay result map. A success status is turned into the
                // same WeiXinPayComplate "0" event that WeChat uses, so both payment paths end in
                // the same polling. Any other status does nothing.
                case 1: {
                    PayResult_ZFB payResult = new PayResult_ZFB((Map<String, String>) msg.obj);
					/*
					对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					*/
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventAction action = new EventAction();
                        action.action = EventActionEnum.WeiXinPayComplate;
                        action.isok = 1;
                        action.contents = "0";
                        EventBus.getDefault().post(action);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    //弹窗（微信支付检测显示）
    private void LoadingShow() {
        mDialog.show();
    }

    //弹窗（微信支付检测关闭）
    private void LoadingHide() {
        mDialog.close();
    }

    //轮询
    public class TimeThread extends Thread {
        @Override
        public void run() {

            do {
                try {
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    Thread.sleep(5000); // 线程暂停5秒，单位毫秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!isstop);// 支付成功或界面关闭时停止
        }
    }


    @OnCheckedChanged({R.id.cb_weixin, R.id.cb_alipay})
    public void checkChange(CompoundButton buttonView, boolean isChecked) {
        // setChecked calls from initData and from the loop below also reach this listener; the
        // isPressed test ignores them, so only real taps change pay_type.
        if (!buttonView.isPressed()) {
            return;
        }
        pay_type = 1;
        if (buttonView.getId() == R.id.cb_weixin)
            pay_type = 1;
        else if (buttonView.getId() == R.id.cb_alipay)
            pay_type = 2;

        // Clearing all boxes and re-checking the tapped one keeps the choice exclusive, and
        // tapping the already-checked box leaves it checked.
        for (int i = 0; i < mCheckBoxs.size(); i++) {
            mCheckBoxs.get(i).setChecked(false);
        }
        buttonView.setChecked(true);

    }

}
