/*
 * Shows an order number, lets the user rate a trip on three star bars and write a comment, then
 * submits it to the server. initBundle reads orderid, ordercode and ordercomplate before initData
 * fills the labels. So the bundle decides what is shown and which order the comment is sent for. A
 * reply with a positive id posts an Order_ReLoad event so listeners can refresh order lists, then
 * closes the activity.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.lordavik.schoolbus.bean.Member_Order_Commont;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.example.xlhratingbar_lib.XLHRatingBar;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论
 */

public class CommentFragment extends BaseFragment {


    @BindView(R.id.tv_ordercode)
    TextView tv_ordercode;
    @BindView(R.id.edt_comment)
    EditText edt_comment;
    @BindView(R.id.rb_attitude)
    XLHRatingBar rb_attitude;
    @BindView(R.id.rb_route)
    XLHRatingBar rb_route;
    @BindView(R.id.rb_convenient)
    XLHRatingBar rb_convenient;
    @BindView(R.id.iv_payok)
    ImageView iv_payok;
    @BindView(R.id.tv_payresult)
    TextView tv_payresult;

    /**
     * These defaults hold when no bundle arrives. With a bundle, a missing orderid gives -1 and a
     * missing ordercomplate gives 0.
     */
    private int orderid = -1;
    private String ordercode = "";
    private int ordercomplate=0;

    public CommentFragment() {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment;
    }


    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            orderid = bundle.getInt("orderid", -1);
            ordercode = bundle.getString("ordercode");
            ordercomplate=bundle.getInt("ordercomplate",0);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        tv_ordercode.setText("订单号:" + ordercode);
        // Only ordercomplate equal to 1 reveals the payment-success icon and text; any other value
        // leaves their layout visibility unchanged.
        if (ordercomplate == 1) {
            iv_payok.setVisibility(View.VISIBLE);
            tv_payresult.setVisibility(View.VISIBLE);
        }
    }


    @OnClick(R.id.btn_submit)
    public void submit() {

        int mbid = AppContext.getInstance().getLoginUser().id;
        String contents = edt_comment.getText().toString();
        // Each rating is the number of stars selected on its bar. The three counts are sent as
        // star_derver, star_line and star_cart.
        int star_derver = rb_attitude.getCountSelected();
        int star_line = rb_route.getCountSelected();
        int star_cart = rb_convenient.getCountSelected();
        // The check code is derived from the member id, the order id and the action name, in that
        // order.
        String Checkcode = MD5ArithmeticUtils.createCheckCode(String.valueOf(mbid), String.valueOf(orderid), "subcommont");
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "subcommont");
        params.put("mbid", mbid);
        params.put("orderid", orderid);
        params.put("star_derver", star_derver);

        params.put("star_line", star_line);
        params.put("star_cart", star_cart);
        params.put("contents", contents);
        params.put("Checkcode", Checkcode);
        Type jsonType = new TypeToken<BaseResponse<Member_Order_Commont>>() {
        }.getType();
        RetrofitClient.getInstance().post(params, jsonType, new BaseSubscriber<Member_Order_Commont>(getContext(), R.string.doing) {
            @Override
            public void onNext(Member_Order_Commont result) {
                // Success is judged by a positive comment id. A reply with id 0 or below shows
                // nothing and leaves the screen open.
                if (result.id > 0) {
                    ToastHelper.toast("评论成功");
                    EventAction eventAction = new EventAction();
                    eventAction.action = EventActionEnum.Order_ReLoad;
                    eventAction.isok=1;
                    EventBus.getDefault().post(eventAction);

                    getActivity().finish();
                }
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable e) {
                // Any request failure shows a fixed apology and keeps the entered comment and
                // ratings for another try.
                ToastHelper.toast("报歉!评论失败,请稍后再试");
            }
        });

    }


}
