/*
 * Collects a contact phone and memo for a chartered-bus order, stores a coupon picked on another
 * screen, and submits the order to the server. initWidget registers the fragment on the default
 * EventBus and pre-fills the phone from AppCommon.user_config. After that, a SelectCoupon event
 * posted by CouponFragment reaches onEventMainThread. Tapping the charter button builds a
 * Member_Order from the form and from AppCommon.userTemp and posts it. On an accepted reply it
 * saves the new order id on the stored login user and moves to the radar page.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.lordavik.schoolbus.bean.CouponBean;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.Member_Order;
import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.util.JsonUtils;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.lordavik.schoolbus.util.UIHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 包车
 */

public class CharterFragment extends BaseFragment {
    private double mPrice = 10;
    private int payed_coupon=0;
    private int payed_all=0;
    /**
     * Last coupon received through the event bus; null until one is picked.
     */
    CouponBean couponBean = null;

    public static final int PAY_PACK = 0;
    public static final int PAY_WEIXIN = 1;
    public static final int PAY_ALIPAY = 2;
    private int mPayType = PAY_PACK;

    public CharterFragment() {

    }

    @BindView(R.id.edt_memo)
    EditText edt_memo;
    @BindView(R.id.edt_tel_2)
    EditText edt_tel_2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_charter;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Registration lets coupon selections from the coupon list reach onEventMainThread on this
        // instance.
        EventBus.getDefault().register(this);
        edt_tel_2.setText(AppCommon.user_config.tel);
        calcMoneys();
    }


    @Override
    protected void initData() {
        super.initData();
    }

    @Subscribe
    public void onEventMainThread(EventAction action) {
        try {
            // Only SelectCoupon events that carry a coupon are used; other actions and a null
            // coupon leave the current choice untouched. The int cast drops any fractional part of
            // moneys.
            if (action.action == EventActionEnum.SelectCoupon) {

                if (action.couponBean != null) {

                    payed_coupon=(int)action.couponBean.moneys;
                    couponBean = action.couponBean;
                    calcMoneys();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("jump", ex.toString());
        }
    }

    @OnClick(R.id.btn_charter)
    public void btnpay() {
        // The order is built before validation, from the logged-in uid, the school and xyinfo held
        // in AppCommon.userTemp, and the two text fields.
        Member_Order charterMember_order = new Member_Order();
        charterMember_order.ordertype = 1;
        charterMember_order.cartid = -1;
        charterMember_order.mbid = AppContext.getInstance().getLoginUid();
        charterMember_order.xyinfo = AppCommon.userTemp.xyinfo;
        charterMember_order.schoolid = AppCommon.userTemp.schoolid;
        charterMember_order.tel = edt_tel_2.getText().toString();
        charterMember_order.memo = edt_memo.getText().toString();
        // Numbers of eight characters or fewer are rejected with a prompt for a contact phone, so
        // "12345678" stops here while "123456789" goes on.
        if (charterMember_order.tel.length() <= 8) {
            ToastHelper.toast("请输入联系电话");
            return;
        }
        UserBean loginInfo = AppContext.getInstance().getLoginUser();
        int uid = AppContext.getInstance().getLoginUid();
        // The check code is derived from the uid and the action name "suborder", the same action
        // sent in the params.
        String Checkcode = MD5ArithmeticUtils.createCheckCode(uid + "", "suborder");
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "suborder");
        params.put("mbid", uid);
        params.put("Checkcode", Checkcode);
        // rncode is sent only when a non-empty login code is stored; otherwise the key is left
        // out.
        if (loginInfo != null && loginInfo.logincode != null && loginInfo.logincode.length() > 0)
            params.put("rncode", loginInfo.logincode);
        Type jsonType = new TypeToken<BaseResponse<Member_Order>>() {
        }.getType();
        // The order travels as a JSON body, while action, mbid and the codes go in the params map.
        RequestBody json = JsonUtils.toJson(charterMember_order, new TypeToken<Member_Order>() {
        }.getType());
        RetrofitClient.getInstance().post(params, json, jsonType, new BaseSubscriber<Member_Order>(getContext(), R.string.paying) {
            @Override
            public void onNext(Member_Order result) {
                // isok equal to 1 marks an accepted order; any other value shows errmsg and keeps
                // the user on this screen.
                if (result.isok == 1) {
                    AppCommon.userTemp.CharterMember_Order = result;
                    UserBean loginInfo = AppContext.getInstance().getLoginUser();
                    // The open charter order id is persisted on the login user before the config
                    // reload, the radar page and the activity finish.
                    loginInfo.orderid_chartered = result.id;
                    AppContext.getInstance().saveLoginUser(loginInfo);
                    ToastHelper.toast("订单请求成功,请等待司机接单");
                    AppCommon.LoadUser_Config();
                    UIHelper.showSimpleBackActivity(getContext(), SimpleBackPage.RADAR);
                    getActivity().finish();
                } else {
                    ToastHelper.toast("支付失败:" + result.errmsg);
                }
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable e) {
                ToastHelper.toast(e.message);
            }
        });
    }

    private void calcMoneys() {
    }
}
