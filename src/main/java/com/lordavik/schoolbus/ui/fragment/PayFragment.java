/*
 * Runs the payment screen for a bus order. It works out the amount from seat count, per-seat price
 * and an optional coupon, and lets the user pick a car and one of three methods (wallet balance,
 * WeChat, Alipay). It then sends the order in one "suborder" request. The server reply picks the
 * next step: wallet payments finish at once through payComplate, WeChat payments go to the WeChat
 * SDK, and Alipay payments run PayTask on a background thread. After a client-side completion
 * event, a TimeThread makes mHandler ask the server for the order status every 5 seconds until an
 * Order_PayResult event sets isstop. mPayType, payed_coupon, payed_all and paying are shared by
 * the click handlers, the EventBus callback and the network callback.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.lordavik.schoolbus.AppCommon;
import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.adapter.CarPayAdapter;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.BaseSubscriber;
import com.lordavik.schoolbus.api.ExceptionHandle;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.base.BaseMvpFragment;
import com.lordavik.schoolbus.bean.CarBean;
import com.lordavik.schoolbus.bean.Com_CartInfo;
import com.lordavik.schoolbus.bean.Com_SchoolInfo;
import com.lordavik.schoolbus.bean.CouponBean;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.Member_Order;
import com.lordavik.schoolbus.bean.PayResult_ZFB;
import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.bean.WeiXinAppPayModule;
import com.lordavik.schoolbus.contract.PayContract;
import com.lordavik.schoolbus.ui.viewcontrol.PasswordInputView;
import com.lordavik.schoolbus.util.JsonUtils;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.lordavik.schoolbus.util.StringUtils;
import com.lordavik.schoolbus.util.UIHelper;
import com.lordavik.schoolbus.util.Utils;
import com.lordavik.schoolbus.widget.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 统一支付界面
 */
public class PayFragment extends BaseMvpFragment<PayContract.Presenter> implements PayContract.View {
    private CarPayAdapter mAdapter;
    private IWXAPI mIWXApi;
    private LoadingDialog mDialog;

    /**
     * WeChat payment request built from the server reply in DoPay.
     */
    private PayReq request = null;
    /**
     * The polling thread currently in charge; a TimeThread keeps looping only while this field
     * still refers to it, so assigning a new thread retires the old one.
     */
    private TimeThread checktime = null;
    /**
     * Stop flag read by TimeThread; set true by a pay result or by onDestroyView, and reset to
     * false when polling starts.
     */
    private boolean isstop = false;

    /**
     * Polls made since polling began; at 15 the loading dialog shows its button.
     */
    private int checkcount = 0;

    @BindView(R.id.edt_num)
    EditText edt_num;

    @BindView(R.id.edt_money)
    EditText edt_money;

    @BindView(R.id.tv_use_time)
    TextView tv_use_time;

    @BindView(R.id.tv_balance_money)
    TextView tv_balance_money;

    @BindViews({R.id.layout_wallet, R.id.layout_weixin, R.id.layout_alipay})
    List<RelativeLayout> mLayouts;

    @BindViews({R.id.cb_pack, R.id.cb_weixin, R.id.cb_alipay})
    List<CheckBox> mCheckBoxs;

    @BindView(R.id.tv_paynum)
    TextView tv_paynum;

    @BindView(R.id.tv_change)
    TextView tv_change;

    @BindView(R.id.line_pack)
    View line_pack;

    @BindView(R.id.tv_coupon_moneys)
    TextView tv_coupon_moneys;

    @BindView(R.id.tv_coupon)
    TextView tv_coupon;

    @BindView(R.id.gird_car)
    GridView gird_car;

    @BindView(R.id.again_paypswd_pet)
    PasswordInputView again_paypswd_pet;

    @BindView(R.id.v_paypwd)
    RelativeLayout v_paypwd;

    private int mSchoolId;
    /**
     * Alipay order string taken from the reply's errmsg; payRunnable reads it on its own thread.
     */
    private String orderinfo = "";
    /**
     * Seat count, kept at 1 or more by updateAmount.
     */
    private int mPayNumber = 1;
    /**
     * Per-seat price; stays 1 when no school info is found.
     */
    private double mPrice = 1;
    /**
     * Index into mCheckBoxs and mLayouts, matching the PAY_* constants: 0 wallet, 1 WeChat, 2
     * Alipay.
     */
    private int mPayType = 0;
    /**
     * -1 means no car chosen, and pay() refuses to continue.
     */
    private int mCarId = -1;
    private int orderid = -1;
    private int ordertype = 0;

    /**
     * Existing order passed in the bundle; when present, pay() clones it instead of building a new
     * one.
     */
    private Member_Order member_order = null;

    private double payed_coupon = 0;
    private int payed_pack = 0;
    private int payed_weixin = 0;
    private int payed_alipay = 0;
    /**
     * Set by calcMoneys to the coupon amount capped at the total, or to the whole total when the
     * wallet balance covers it; pay() uses it to block short wallet payments.
     */
    private double payed_all = 0;
    CouponBean couponBean = null;
    /**
     * Guards against a second submit; set just before the request and cleared in onNext, onError
     * and payComplate.
     */
    boolean paying = false;

    private CarBean carBean = null;

    public static final int PAY_PACK = 0;
    public static final int PAY_WEIXIN = 1;
    public static final int PAY_ALIPAY = 2;

    public static PayFragment newInstance() {
        return new PayFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay;
    }

    /**
     * SelectCoupon stores the chosen coupon and recalculates. Order_PayResult with isok 1 stops
     * polling and either reloads the user config (order type 2, treated as a top-up) or finishes
     * an online payment. LoadedUserconfig refreshes the screen. WeiXinPayComplate starts polling.
     * Any exception is only logged.
     */
    @Subscribe
    public void onEventMainThread(EventAction event) {
        try {
            if (event.action == EventActionEnum.SelectCoupon) {
                if(event.couponBean!=null)
                {
                    payed_coupon = event.couponBean.moneys;
                    couponBean = event.couponBean;
                    calcMoneys();
                }
            } else if (event.action == EventActionEnum.Order_PayResult) {
                if (event.isok == 1) {
                    // Ends the polling thread at its next loop check.
                    isstop = true;
                    checkcount = 0;
                    if (event.member_order.ordertype == 2) {
                        if (event.contents.equals("SUCCESS")) {
                            LoadingShow();
                            // The loading dialog stays up until the LoadedUserconfig event hides
                            // it.
                            AppCommon.LoadUser_Config();
                        } else {
                            ToastHelper.toast("充值失败");
                            LoadingHide();
                        }
                    } else if (mPayType == PAY_WEIXIN || mPayType == PAY_ALIPAY) {
                        if (event.contents.equals("SUCCESS")) {
                            payComplate(event.member_order);
                        } else {
                            LoadingHide();
                            ToastHelper.toast("支付失败");
                        }
                    } else if (mPayType == PAY_PACK) {
                        ToastHelper.toast("支付成功");
                    }
                }
            } else if (event.action == EventActionEnum.LoadedUserconfig) {
                UserBean user = AppContext.getInstance().getLoginUser();
                tv_use_time.setText("" + user.coupon_count);
                tv_balance_money.setText("" + AppCommon.user_config.moneys_left);
                // Recomputes prices and resets the chosen method from the reloaded user's default.
                initData();
                LoadingHide();
            } else if (event.action == EventActionEnum.WeiXinPayComplate) {
                // "0" marks a finished client-side payment; this event is posted both by WeChat
                // completion and by the Alipay branch of mHandler.
                if (event.contents.equals("0")) {
                    LoadingShow();
                    checkcount = 0;
                    isstop = false;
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


    /**
     * Resets the order and car fields first, so a null bundle leaves the "new order, no car"
     * defaults.
     */
    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        member_order = null;
        orderid = -1;
        mCarId = -1;
        if (bundle != null) {
            mSchoolId = bundle.getInt("schoolid", -1);
            mCarId = bundle.getInt("carid", -1);
            orderid = bundle.getInt("orderid", -1);
            ordertype = bundle.getInt("ordertype", 0);
            member_order = (Member_Order) bundle.getSerializable("memberorder");
            carBean = (CarBean)bundle.getSerializable("carBean");
        }
    }

    @Override
    protected void initWidget(View root) {
        // Paired with unregister in onDestroy, not in onDestroyView.
        EventBus.getDefault().register(this);
        // One WeChat API instance is shared through AppContext; it is created and registered only
        // when none exists yet.
        mIWXApi = AppContext.getInstance().getIWXApi();
        if (mIWXApi == null) {
            // 微信支付
            mIWXApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", false);
            mIWXApi.registerApp("YOUR_WX_APP_ID");
            AppContext.getInstance().setIWXApi(mIWXApi);
        }
        mDialog = new LoadingDialog(getContext(), R.string.doing);
        // The car selection starts empty whatever carid the bundle held, so pay() is blocked until
        // a car is tapped in the grid.
        mCarId = -1;
        mAdapter = new CarPayAdapter(getContext());
        mAdapter.setDefaultCar(mCarId);
        gird_car.setAdapter(mAdapter);
        gird_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // The tapped item becomes the selected car, and the grid is redrawn so the adapter
                // can mark it.
                Com_CartInfo cartInfo = (Com_CartInfo) mAdapter.getItem(index);
                if (cartInfo != null) {
                    mCarId = cartInfo.id;
                    mAdapter.setDefaultCar(mCarId);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        again_paypswd_pet.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once six characters are typed, pay() runs again; DoPay then finds a non-empty
                // password and sends the request.
                if (s.toString().length() == 6) {
                    pay();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Fills the balance and coupon labels, loads cars, picks the price and applies the user's
        // default method. It reads AppCommon.user_config and userTemp, which must already be
        // loaded.
        UserBean user = AppContext.getInstance().getLoginUser();
        tv_use_time.setText(""+user.coupon_count);
        tv_balance_money.setText("" + AppCommon.user_config.moneys_left);
        mSchoolId = AppCommon.userTemp.schoolid;

        // Cars passed in carBean are converted to Com_CartInfo without a network call; otherwise
        // the presenter loads them for the school and returns them through setCarsList.
        if(carBean != null && carBean.carlist != null && carBean.carlist.size() != 0)
        {
            List<Com_CartInfo> cartInfoList = new ArrayList<>();
            for(int i = 0; i<carBean.carlist.size();i++)
            {
                Com_CartInfo cartInfo = new Com_CartInfo();
                cartInfo.id = carBean.carlist.get(i).cartid;
                cartInfo.code = carBean.carlist.get(i).cartcode;
                cartInfoList.add(cartInfo);
            }
            setCarsList(cartInfoList);
        }
        else
        {
            mPresenter.initCars(mSchoolId);
        }
        mPrice = 1;
        if (mSchoolId != -1) {
            Com_SchoolInfo info = AppCommon.GetSchoolInfo(mSchoolId);
            if (info != null && info.id > 0) {
                // Order type 1 uses the package price. Role 1 gets the teacher price, while
                // edt_money first shows the regular price; calcMoneys later overwrites it with
                // count times mPrice.
                if (ordertype == 1) {
                    this.tv_paynum.setText(R.string.pay_money_pack);
                    edt_money.setText("" + info.price_package);
                    if (user.roletype == 1) {
                        mPrice = info.price_package_teacher;
                    } else {
                        mPrice = info.price_package;
                    }
                } else {
                    edt_money.setText("" + info.price_single);
                    if (user.roletype == 1) {
                        mPrice = info.price_single_teacher;
                    } else {
                        mPrice = info.price_single;
                    }
                }
            }
        }
        // The stored default is used directly as a checkbox index, so it must be 0 to 2.
        mPayType = AppContext.getInstance().getLoginUser().pay_type_default;
        for (int i = 0; i < mCheckBoxs.size(); i++) {
            if (i != mPayType) {
                mCheckBoxs.get(i).setChecked(false);
            } else {
                mCheckBoxs.get(i).setChecked(true);
            }
        }
        calcMoneys();
    }

    @Override
    public void payComplate(Member_Order order) {
        // Saves the method as the new default, remembers the car, and clears the chartered order
        // id when it is this order. It then broadcasts Order_PayOk, opens the comment page for the
        // order, reloads the user config and finishes the activity.
        UserBean user = AppContext.getInstance().getLoginUser();
        user.pay_type_default = mPayType;
        user.cartid = order.cartid;
        if (user.orderid_chartered == order.id) {
            user.orderid_chartered = -1;
        }
        AppContext.getInstance().updateLoginUser(user);
        EventAction eventAction = new EventAction();
        eventAction.action = EventActionEnum.Order_PayOk;
        eventAction.contents = "paycomplate";
        EventBus.getDefault().post(eventAction);
        paying = false;
        ToastHelper.toast("支付成功");
        Bundle bundle = new Bundle();
        bundle.putInt("orderid", order.id);
        bundle.putString("ordercode", order.code);
        bundle.putInt("ordercomplate", 1);
        UIHelper.showSimpleBackActivity(getContext(), SimpleBackPage.COMMENT, bundle);
        AppCommon.LoadUser_Config();
        getActivity().finish();
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @OnClick({R.id.tv_change, R.id.tv_close,R.id.btn_decrease,R.id.btn_increase,R.id.iv_moneyin})
    public void click(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_change:
                expandPayType();
                break;
            case R.id.tv_close:
                v_paypwd.setVisibility(View.GONE);
                break;
            case R.id.btn_increase:
                updateAmount(true);
                break;
            case R.id.btn_decrease:
                updateAmount(false);
                break;
            case R.id.iv_moneyin:
                UIHelper.showSimpleBackActivity(getContext(), SimpleBackPage.AccountRec);
                break;
        }
    }

    @OnClick(R.id.layout_coupon)
    public void selectcoupon()
    {
        // Marks the coupon page as opened for selection; the chosen coupon comes back as a
        // SelectCoupon event.
        AppContext.getInstance().select_coupon = true;
        UIHelper.showSimpleBackActivity(getContext(), SimpleBackPage.COUPON);
    }

    /**
     * Builds a Member_Order from the screen state and hands it to DoPay. It is also called by the
     * password watcher.
     */
    @OnClick(R.id.btn_pay)
    public void pay() {
        if (paying) {
            return;
        }

        String pay_monet = edt_money.getText().toString();
        String pay_num = edt_num.getText().toString();


        if (mCarId == -1) {
            ToastHelper.toast("请选择要支付的车辆编号");
            return;
        }

        double moneys = StringUtils.toDouble(pay_monet);

        // For the wallet, calcMoneys sets payed_all to the full total only when balance plus
        // coupon covers it. Example: total 10, coupon 3, balance 5 gives 5+3-10 < 0, so payed_all
        // stays 3 and 3-10 < 0 blocks the payment.
        if (mPayType == PAY_PACK) {
            if ((payed_all - moneys) < 0) {
                ToastHelper.toast("请先完成支付");
                return;
            }
        }

        Member_Order order = new Member_Order();
        if (member_order != null) {
            // Cloning keeps the existing order's fields; only those assigned below are
            // overwritten.
            order = (Member_Order) member_order.clone();
        } else {
            order.id = orderid;
            order.ordertype = ordertype;
            order.mbid = AppContext.getInstance().getLoginUid();
        }

        order.cartid = mCarId;
        order.pay_cash = 0;
        order.pay_type = mPayType;
        order.moneysall = moneys;
        // An empty or unparsable seat count falls back to 1.
        order.personnelcount = StringUtils.toInt(pay_num, 1);
        order.pay_coupon = payed_coupon;
        order.xyinfo = AppCommon.userTemp.xyinfo;
        order.schoolid = mSchoolId;
        order.price = mPrice;
        if(couponBean!=null)
        {
            order.paycode_coupon = ""+couponBean.id;
        }
        // The wallet cash share is clamped at 0 when the coupon exceeds the total. Both online
        // methods set iscreatewx and put total minus coupon in their own amount field.
        if (mPayType == PAY_PACK) {
            order.pay_cash = order.moneysall - order.pay_coupon;
            if(order.pay_cash<0)
            {
                order.pay_cash = 0;
            }
        } else if (mPayType == PAY_WEIXIN) {
            order.iscreatewx = 1;
            order.pay_weixin = order.moneysall - order.pay_coupon;
        } else if (mPayType == PAY_ALIPAY) {
            order.iscreatewx = 1;
            order.pay_zfb = order.moneysall - order.pay_coupon;
        }

        DoPay(order);
    }

    @OnCheckedChanged({R.id.cb_pack, R.id.cb_weixin, R.id.cb_alipay,R.id.cb_coupon})
    public void checkChange(CompoundButton buttonView, boolean isChecked)
    {
        // Only user taps pass; the setChecked calls below and in initData are not pressed, so they
        // don't re-enter this handler.
        if(!buttonView.isPressed())
            return;
        // Any method change drops the selected coupon, so the user must pick it again. The
        // cb_coupon box changes no method but still clears it.
        payed_coupon = 0;
        couponBean = null;
        if(buttonView.getId()==R.id.cb_pack)
        {
            mPayType = PAY_PACK;
        }
        else if(buttonView.getId()==R.id.cb_weixin)
        {
            mPayType = PAY_WEIXIN;
        }
        else if(buttonView.getId()==R.id.cb_alipay)
        {
            mPayType = PAY_ALIPAY;
        }

        for(int i=0;i<mCheckBoxs.size();i++)
        {
            if(i==mPayType)
                mCheckBoxs.get(i).setChecked(true);
            else
                mCheckBoxs.get(i).setChecked(false);
        }
        calcMoneys();
    }

    private void expandPayType() {
        // When the label shows the pack-up text, the list collapses to the selected method's
        // layout. Index 1 (WeChat) is left as it is. Otherwise all three layouts and the divider
        // are shown, and the label flips.
        if (tv_change.getText().equals(this.getString(R.string.pay_type_packup))) {
            for (int i = 0; i < mLayouts.size(); i++) {
                if (i != 1) {
                    if (mPayType == i) {
                        mLayouts.get(i).setVisibility(View.VISIBLE);
                    } else {
                        mLayouts.get(i).setVisibility(View.GONE);
                    }
                }
            }
            line_pack.setVisibility(View.GONE);
            tv_change.setText(this.getString(R.string.pay_type_change));
        } else {
            for (int i = 0; i < mLayouts.size(); i++) {
                if (mLayouts.get(i).getId() == R.id.layout_coupon) {
                    continue;
                }
                mLayouts.get(i).setVisibility(View.VISIBLE);
            }
            line_pack.setVisibility(View.VISIBLE);
            tv_change.setText(this.getString(R.string.pay_type_packup));
        }
    }

    private void updateAmount(boolean increase) {
        if (!increase) {
            // Decreasing stops at 1: 3 becomes 2, 1 stays 1.
            mPayNumber = (mPayNumber == 1) ? 1 : mPayNumber - 1;
        } else {
            mPayNumber++;
        }
        calcMoneys();
    }

    private void calcMoneys() {
        // Example: 2 seats at 4.5 gives 9.00; with a 3 coupon, payed_all is 3 and the summary
        // reads due 6.00.
        double money = mPayNumber * mPrice;
        this.edt_num.setText("" + mPayNumber);
        this.edt_money.setText("" + Utils.formatDouble(money,2));
        String payinfo = "";
        payed_all = 0;
        if (payed_coupon > 0) {
            payed_all += payed_coupon;
            this.tv_coupon_moneys.setText("-" + payed_coupon + "元");
            this.tv_coupon_moneys.setTextColor(getContext().getResources().getColor(R.color.colorf84d1a));
            payinfo = "优惠券: " + payed_coupon + " 元";
        } else {
            if (AppCommon.user_config != null && AppCommon.user_config.coupon_count > 0)
                this.tv_coupon_moneys.setText("可用优惠券:" + AppCommon.user_config.coupon_count);
            else
                this.tv_coupon_moneys.setText("暂无可用优惠券");
            this.tv_coupon_moneys.setTextColor(getContext().getResources().getColor(R.color.colorcacaca));
        }
        // Caps the coupon at the total: a 12 coupon on a 9 total gives payed_all 9 and due 0.
        if(payed_all>money)
            payed_all = money;

        double payd = money - payed_all;
        if (payinfo.length() > 0) {
            payinfo = payinfo + ";待支付:" + Utils.formatDouble(payd,2) + "元";
        } else {
            payinfo = payinfo + "待支付:" + Utils.formatDouble(payd,2) + "元";
        }
        if (mPayType == PAY_PACK) {
            // Balance plus coupon must cover the total; with balance 10, coupon 3 and total 9 it
            // does, so payed_all becomes 9, which pay() reads as fully covered.
            if ((AppCommon.user_config.moneys_left + payed_all - money) < 0) {
                if (payinfo.length() > 0) {
                    payinfo = payinfo + ";帐户余额不足";
                } else {
                    payinfo = "帐户余额不足";
                }
            } else {
                payed_all = money;
            }
        }
        this.tv_coupon.setText(payinfo);
    }

    @Override
    public void setCarsList(List<Com_CartInfo> list) {
        if (list != null && list.size() > 0) {
            mAdapter.clearAll();
            for (int i = 0; i < list.size(); i++) {
                int id = list.get(i).id;
                if (mCarId == id) {
                }
            }
            mAdapter.addAll(list);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops polling when the view goes away; the thread exits after its current sleep.
        isstop = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 每5秒查询一次订单状态，直到 isstop 为 true 或有新的查询线程
     */
    public class TimeThread extends Thread {

        /**
         * Sends one poll at once, then one every 5 seconds. The loop ends when isstop is set or a
         * newer thread has replaced this one in checktime; an interrupted sleep just moves on to
         * the loop check.
         */
        @Override
        public void run() {
            do {
                try {
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);

                    sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!isstop && checktime == this);
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on its own thread and returns the result
     * to mHandler as message 1.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> result = alipay.payV2(orderinfo, true);
            Log.i("msp", result.toString());
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Both background threads reach this handler: message 0 is a status poll, and message 1 is an
     * Alipay result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    checkcount++;
                    // Asks the server about the order stored in userTemp by DoPay.
                    AppCommon.CheckOrder(AppCommon.userTemp.CharterMember_Order);
                    // With the first poll at once and one every 5 seconds, the 15th poll comes
                    // about 70 seconds in.
                    if (checkcount >= 15) {
                        mDialog.showbtn();
                    }
                    break;
                case 1:
                    PayResult_ZFB payResult = new PayResult_ZFB((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        EventAction eventAction = new EventAction();
                        // Alipay success reuses the WeChat completion event, so polling starts the
                        // same way for both methods.
                        eventAction.action = EventActionEnum.WeiXinPayComplate;
                        eventAction.isok = 1;
                        eventAction.contents = "0";
                        EventBus.getDefault().post(eventAction);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void LoadingShow() {
        mDialog.show();
    }

    private void LoadingHide() {
        mDialog.close();

    }

    /**
     * Builds the check code from the total and member id. Action and login values go in params and
     * the order goes as the JSON body; the reply's pay_type then drives the next step.
     */
    public void DoPay(final Member_Order order) {
        if (order != null) {
            final UserBean user = AppContext.getInstance().getLoginUser();
            final int mbid = AppContext.getInstance().getLoginUid();
            String Checkcode = MD5ArithmeticUtils.createCheckCode("" + order.moneysall + mbid, "suborder");
            String pay_pwd = again_paypswd_pet.getText().toString();
            if (mPayType == PAY_PACK) {
                // When a wallet password is needed and none is typed, it shows the password panel
                // and keyboard and stops. The six-digit watcher re-enters through pay().
                if (pay_pwd.length() == 0 && AppContext.getInstance().getLoginUser().usepaypwd==1) {
                    v_paypwd.setVisibility(View.VISIBLE);
                    again_paypswd_pet.setFocusable(true);
                    again_paypswd_pet.setFocusableInTouchMode(true);
                    again_paypswd_pet.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(again_paypswd_pet, InputMethodManager.SHOW_FORCED);
                    return;
                }
                // The password is sent MD5-hashed and the field is cleared, so the next wallet
                // attempt asks again.
                pay_pwd = MD5ArithmeticUtils.getMd5(pay_pwd);
                this.again_paypswd_pet.setText("");
            }
            Map<String, Object> params = new HashMap<>();
            params.put("action", "suborder");
            params.put("mbid", mbid);
            params.put("pay_pwd", pay_pwd);
            params.put("moneys", "" + order.moneysall); //金额
            params.put("Checkcode", Checkcode);
            if (user != null && user.logincode != null && user.logincode.length() > 0) {
                params.put("rncode", user.logincode);
            }

            Type type = new TypeToken<BaseResponse<Member_Order>>() {
            }.getType();
            RequestBody body = JsonUtils.toJson(order, new TypeToken<Member_Order>() {
            }.getType());
            // Set right before the request so taps during the call are ignored by pay().
            paying = true;
            RetrofitClient.getInstance().post(params, body, type, new BaseSubscriber<Member_Order>(getContext(), R.string.paying) {

                @Override
                public void onNext(Member_Order order) {
                    paying = false;
                    // For online methods, errmsg carries the payment data when isok is 1;
                    // otherwise it holds the error text shown to the user.
                    if (order.isok == 1) {
                        if (order.pay_type == PAY_PACK) {
                            payComplate(order);
                        } else if (order.pay_type == PAY_WEIXIN) {
                            Gson gson = new Gson();
                            WeiXinAppPayModule payModule = gson.fromJson(order.errmsg, WeiXinAppPayModule.class);
                            if (payModule != null) {
                                order.errmsg = "";
                                // errmsg is emptied before the order is stored for polling.
                                AppCommon.userTemp.CharterMember_Order = order;
                                request = new PayReq();
                                request.appId = payModule.appid;
                                request.partnerId = payModule.partnerid;
                                request.prepayId = payModule.prepayid;
                                request.packageValue = payModule.packageinfo;
                                request.nonceStr = payModule.noncestr;
                                request.timeStamp = payModule.timestamp;
                                request.sign = payModule.sign;
                                // Loading shows only when the SDK accepts the request; the later
                                // WeiXinPayComplate event starts polling.
                                if (mIWXApi != null && mIWXApi.sendReq(request)) {
                                    LoadingShow();
                                }
                            } else {
                                ToastHelper.toast("订单生成失败009");
                            }
                        } else if (order.pay_type == PAY_ALIPAY) {
                            try {
                                // Stored in a field because payRunnable reads it from the new
                                // thread.
                                orderinfo = order.errmsg;
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                                order.errmsg = "";
                                AppCommon.userTemp.CharterMember_Order = order;
                            } catch (Exception ex) {
                                ToastHelper.toast("订单生成失败0010");
                            }
                        }
                    } else {
                        ToastHelper.toast("支付失败:" + order.errmsg);
                    }
                }

                @Override
                protected void onError(ExceptionHandle.ResponseThrowable t) {
                    paying = false;
                    ToastHelper.toast(t.message);
                }
            });
        }
    }

}
