/*
 * Shows a searching radar and leaves the screen either when an order-taken event arrives or when
 * the user cancels the stored charter order. initData registers the fragment with the default
 * EventBus so onEventMainThread receives EventAction posts. On an accepted Order_Contract event it
 * records the order id on the logged-in user and moves to the order page. cancel works on the
 * shared AppCommon.userTemp.CharterMember_Order: it posts a cancel request and, on success, swaps
 * that order for an empty one and sets orderid_chartered to -1. The lifecycle methods start and
 * stop the radar sweep.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.util.Log;
import android.view.View;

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
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.Member_Order;
import com.lordavik.schoolbus.bean.MsgContents;
import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.util.ICallBack;
import com.lordavik.schoolbus.util.JsonUtils;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.lordavik.schoolbus.util.UIHelper;
import com.lordavik.schoolbus.util.Utils;
import com.lordavik.schoolbus.widget.RadarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RadarFragment extends BaseFragment {
    @BindView(R.id.radar)
    RadarView mRadar;


    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);

    }


    @Subscribe
    public void onEventMainThread(EventAction event) {
        try {
            // Only Order_Contract events with non-null contents are acted on. The contents are a
            // JSON string parsed into MsgContents, and any isok other than 1 is ignored.
            if (event.action == EventActionEnum.Order_Contract) {
                if (event.contents != null) {
                    MsgContents contents = new Gson().fromJson(event.contents, MsgContents.class);
                    if (contents.isok==1) {
                        // The order id goes onto the login user before the dialog shows, and it is
                        // not saved with saveLoginUser here, unlike in cancel.
                        AppContext.getInstance().getLoginUser().orderid_chartered=contents.orderid;
                        // doAction ignores its isok argument, so any call to it opens the order
                        // page and finishes the hosting activity.
                        Utils.ShowMsgCheck("司机" + contents.drivername + "承接了您的订单,将尽快与您联系。", getContext(), new ICallBack() {
                            @Override
                            public void doAction(boolean isok) {
                                UIHelper.showSimpleBackActivity(getContext(), SimpleBackPage.ORDER);
                                getActivity().finish();
                            }
                        });
                    }
                }


            }
        }catch (Exception e){
            // Any exception while parsing or handling, such as malformed JSON or a null login
            // user, is logged under the tag "jump" and the event is dropped.
            e.printStackTrace();
            Log.e("jump",e.toString());
        }

    }

    @Override
    protected void initWidget(View view) {
        mRadar.setSearching(true);
        // Five points are added once, when the widget is set up; later sweeps are only switched on
        // and off by onResume and onPause.
        for (int i = 0; i < 5; i++) {
            mRadar.addPoint();
        }
    }


    @OnClick(R.id.btn_cancel)
    public void cancel() {
        // Without a stored order whose id is above 0, nothing is sent to the server and the screen
        // just closes.
        if (AppCommon.userTemp.CharterMember_Order != null && AppCommon.userTemp.CharterMember_Order.id > 0) {
            Utils.ShowMsg("确定要取消订单吗?", getContext(), new ICallBack() {
                @Override
                public void doAction(boolean isok) {
                    if (isok) {
                        int mbid = AppContext.getInstance().getLoginUid();
                        // The check code is built from the member id as a string plus the same
                        // action name sent in the map; for example, member 42 gives
                        // createCheckCode("42", "ordercannel").
                        String Checkcode = MD5ArithmeticUtils.createCheckCode(mbid + "", "ordercannel");
                        Map<String, Object> map = new HashMap<>();
                        map.put("action", "ordercannel");
                        map.put("mbid", mbid);
                        map.put("orderid", AppCommon.userTemp.CharterMember_Order.id);
                        map.put("Checkcode", Checkcode);
                        // isok and errmsg on the stored order are reset before it is serialized,
                        // so the request body does not carry the result of an earlier call.
                        AppCommon.userTemp.CharterMember_Order.isok = 0;
                        AppCommon.userTemp.CharterMember_Order.errmsg = "";
                        // type tells the client to read the reply as BaseResponse<Member_Order>,
                        // while typeToken is only used to serialize the order into the request
                        // body.
                        Type type = new TypeToken<BaseResponse<Member_Order>>() {
                        }.getType();
                        TypeToken<Member_Order> typeToken = new TypeToken<Member_Order>() {
                        };
                        RequestBody body = JsonUtils.toJson(AppCommon.userTemp.CharterMember_Order, typeToken.getType());
                        RetrofitClient.getInstance().post(map, body, type, new BaseSubscriber<Member_Order>(getContext(), R.string.doing) {
                            @Override
                            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                                ToastHelper.toast(ex.message);
                            }

                            @Override
                            public void onNext(Member_Order retval) {
                                // On success the stored order is swapped for an empty one, the
                                // user config is reloaded, and orderid_chartered is set to -1 and
                                // saved, so the saved user no longer carries the cancelled order
                                // id. On failure the server's errmsg is shown and the screen stays
                                // open.
                                if (retval.isok == 1) {
                                    AppCommon.userTemp.CharterMember_Order = new Member_Order();
                                    ToastHelper.toast("订单取消成功");
                                    AppCommon.LoadUser_Config();
                                    UserBean loginUser = AppContext.getInstance().getLoginUser();
                                    loginUser.orderid_chartered=-1;
                                    AppContext.getInstance().saveLoginUser(loginUser);
                                    getActivity().finish();
                                } else {
                                    ToastHelper.toast("操作失败:" + retval.errmsg);
                                }
                            }

                        });
                    }
                }
            });
        } else {
            getActivity().finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mRadar.setSearching(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mRadar.setSearching(false);
    }

    @Override
    public void onDestroyView() {
        // Searching is switched off before the view is torn down, even if onPause has already done
        // so.
        mRadar.setSearching(false);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_radar;
    }
}
