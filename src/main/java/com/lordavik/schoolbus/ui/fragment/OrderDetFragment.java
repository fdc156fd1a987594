/*
 * Shows the details of one order and offers dialling the driver, cancelling the order and opening
 * the payment screen. The order arrives either as a whole object under "order" in the bundle or as
 * an id under "orderid". With only the id, LoadData fetches the order through the "getorder"
 * request and hands it to BindData, which fills the labels and rating bars. The fragment is
 * registered with EventBus from onCreate to onDestroy, so an Order_ReLoad event refetches the held
 * order. Cancelling does not call the server here; it posts an Order_Cannel event that
 * OrderPageFragment turns into AppCommon.cancelOrder.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.lordavik.schoolbus.bean.CarBean;
import com.lordavik.schoolbus.bean.Com_CartInfo;
import com.lordavik.schoolbus.bean.Com_SchoolInfo;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.Member_Order;
import com.lordavik.schoolbus.bean.PageListModule;
import com.lordavik.schoolbus.util.ICallBack;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.lordavik.schoolbus.util.UIHelper;
import com.lordavik.schoolbus.util.Utils;
import com.example.xlhratingbar_lib.XLHRatingBar;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderDetFragment extends BaseFragment {
    @BindView(R.id.tv_ordercode)
    TextView tv_ordercode; //订单编号
    @BindView(R.id.tv_orderdate)
    TextView tv_orderdate; //订单日期
    @BindView(R.id.tv_orderstatus)
    TextView tv_orderstatus; //订单状态
    @BindView(R.id.tv_orderschool)
    TextView tv_orderschool; //归属校区
    @BindView(R.id.tv_ordertype)
    TextView tv_ordertype; //订单类型
    @BindView(R.id.tv_ordermoneys)
    TextView tv_ordermoneys; //订单金额
    @BindView(R.id.tv_ordercart)
    TextView tv_ordercart; //车辆
    @BindView(R.id.tv_orderdriver)
    TextView tv_orderdriver; //司机
    @BindView(R.id.rb_attitude)
    XLHRatingBar rb_attitude; //司机态度
    @BindView(R.id.rb_route)
    XLHRatingBar rb_route; //线路
    @BindView(R.id.rb_convenient)
    XLHRatingBar rb_convenient; //便利
    @BindView(R.id.tv_ordercommoninfo)
    TextView tv_ordercommoninfo;
    @BindView(R.id.btn_share)
    Button btn_share;

    @BindView(R.id.btn_ordercannel)
    Button btn_ordercannel;
    @BindView(R.id.tv_orderdrivertel)
    TextView tv_orderdrivertel; //司机电话

    /**
     * Stays null until the bundle or a successful load supplies it. Every click handler does
     * nothing while it is null.
     */
    private Member_Order orderinfo = null;

    /**
     * Stays -1 only when no bundle arrives. A bundle without the "orderid" key gives 0, because
     * Bundle.getInt defaults to 0.
     */
    private int orderid = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets Order_ReLoad reach onEventMainThread. The matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            orderid = bundle.getInt("orderid");
            // Null when the key is absent. initWidget then loads the order by orderid instead.
            orderinfo = (Member_Order) bundle.getSerializable("order");
        }

    }

    /**
     * No thread mode is given, so EventBus uses its default, posting mode: this runs on the thread
     * that posted the event, whatever the method name says.
     */
    @Subscribe()
    public void onEventMainThread(EventAction action) {
        try {
            if (action.action == EventActionEnum.Order_ReLoad) {
                // Reloads by the id of the order already held, not by the orderid field. Before
                // any order is held, the event is ignored.
                if (orderinfo != null) {
                    LoadData(orderinfo.id);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("jump", ex.toString());
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_det;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

        // Depends on initBundle having filled orderinfo or orderid before the views are set up. A
        // passed-in order is shown as is, without a network round trip.
        if (orderinfo != null) {
            BindData();
        } else {
            LoadData(orderid);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }


    @OnClick(R.id.tv_orderdrivertel)
    public void onDrivertel() {
        if (orderinfo != null) {
            // Numbers of five characters or fewer are skipped, so "12345" does nothing.
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            if (orderinfo.drivertel != null && orderinfo.drivertel.length() > 5) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + orderinfo.drivertel);
                intent.setData(data);
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.btn_ordercannel)
    public void onOrdercannel() {
        if (orderinfo != null) {
            // The event is posted only when the user confirms. Declining leaves everything
            // unchanged.
            Utils.ShowMsg("确定要取消吗?", getContext(), new ICallBack() {
                @Override
                public void doAction(boolean isOk) {
                    if (isOk) {
                        EventAction ea = new EventAction();
                        ea.action = EventActionEnum.Order_Cannel;
                        ea.isok = 1;
                        ea.member_order = orderinfo;
                        // Within these files, only OrderPageFragment subscribes to Order_Cannel.
                        // The cancel therefore takes effect only while that fragment is
                        // registered.
                        EventBus.getDefault().post(ea);
                    }
                }
            });
        }
    }

    @OnClick(R.id.btn_share)
    public void onPayOrder() {
        if (orderinfo != null) {
            // Only an order with a positive id can be paid for.
            if (orderinfo.id > 0) {
                // cb is always sent. When the cart lookup returns null, it goes without a carlist
                // being set here.
                CarBean cb = new CarBean();
                Com_CartInfo cart = AppCommon.GetCartInfo(orderinfo.cartid);
                if (cart != null) {
                    CarBean cb2 = new CarBean();
                    cb2.cartid = cart.id;
                    cb2.cartcode = cart.code;
                    cb.carlist = new ArrayList<>();
                    cb.carlist.add(cb2);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("memberorder", orderinfo);
                bundle.putInt("orderid", orderinfo.id);
                bundle.putInt("ordertype", orderinfo.ordertype);
                bundle.putSerializable("carBean", cb);
                UIHelper.showPayActivity(this.getContext(), bundle);
            }
        }
    }

    /**
     * Fetches a single order by id, using the same "getorder" action as the order list but with
     * page 1 of size 10. onNext keeps only the first returned order. An empty or missing list
     * leaves the screen as it is, and a failed request only shows a toast.
     */
    private void LoadData(int id) {
        int mb_id = AppContext.getInstance().getLoginUser().id;
        int page_size = 10;
        int page_index = 1;
        String strKey = "" + mb_id;

        int mtype = 0;
        String action = "getorder";
        // The check code is built from the same user id, mtype, page size, page index and action
        // that are sent below. Changing any of those parameters means changing both places. The
        // orderid is not part of the code.
        String Checkcode = MD5ArithmeticUtils.createCheckCode(strKey, mtype + "", page_size + "", page_index + "", action);

        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("userid", -1);
        params.put("mtype", mtype);
        params.put("mbid", mb_id);
        params.put("orderid", id);
        params.put("pagesize", page_size);
        params.put("pageindex", page_index);
        params.put("Checkcode", Checkcode);
        // The anonymous TypeToken subclass keeps the full generic type at run time, so Gson can
        // parse the nested BaseResponse and PageListModule shape.
        Type type = new TypeToken<BaseResponse<PageListModule<Member_Order>>>() {
        }.getType();
        RetrofitClient.getInstance().get(params, type, new BaseSubscriber<PageListModule<Member_Order>>(getContext(), R.string.loading) {
            @Override
            public void onNext(PageListModule<Member_Order> module) {
                if (module == null || module.list == null || module.list.size() <= 0) {
                    return;
                }
                // Replaces the held order, so later clicks and reloads use the fetched copy.
                orderinfo = module.list.get(0);
                if (orderinfo != null) {
                    BindData();
                }
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                ToastHelper.toast("数据加载有误");
            }
        });
    }


    /**
     * Status codes map as follows: 0 is completed and hides the share button; 1 is awaiting
     * acceptance; 2 is accepted; 4 is awaiting payment. Codes 1, 2 and 4 show the share button.
     * Code 3 is cancelled and leaves the button's visibility as it was. Any other code leaves the
     * status text untouched.
     */
    private void BindData() {
        if (orderinfo != null) {
            Com_SchoolInfo schoolInfo = AppCommon.GetSchoolInfo(orderinfo.schoolid);
            Com_CartInfo cartInfo = AppCommon.GetCartInfo(orderinfo.cartid);
            tv_ordercode.setText("订 单 号:" + orderinfo.code);
            // Replaces every "T" with a space, which splits a date and time joined by "T" into
            // readable text.
            tv_orderdate.setText("订单日期:" + orderinfo.createdate.replace("T", " "));
            if (orderinfo.orderstatus == 0) {
                tv_orderstatus.setText("订单状态:" + "已完成");
                btn_share.setVisibility(View.GONE);
            } else if (orderinfo.orderstatus == 1) {
                tv_orderstatus.setText("订单状态:" + "待接单");
                btn_share.setVisibility(View.VISIBLE);
            } else if (orderinfo.orderstatus == 2) {
                tv_orderstatus.setText("订单状态:" + "已接单");
                btn_share.setVisibility(View.VISIBLE);
            } else if (orderinfo.orderstatus == 3) {
                tv_orderstatus.setText("订单状态:" + "已取消");
            } else if (orderinfo.orderstatus == 4) {
                tv_orderstatus.setText("订单状态:" + "待支付");
                btn_share.setVisibility(View.VISIBLE);
            }

            // If the school or cart lookup returns null, the old label text stays.
            if (schoolInfo != null) {
                tv_orderschool.setText("归属校区:" + schoolInfo.name);
            }

            if (orderinfo.ordertype == 0) {
                tv_ordertype.setText("订单类型:" + "乘车");
            } else if (orderinfo.ordertype == 1) {
                tv_ordertype.setText("订单类型:" + "包车");
            }
            tv_ordermoneys.setText("订单金额:" + orderinfo.moneysall);
            if (cartInfo != null) {
                tv_ordercart.setText("车辆编号:" + cartInfo.code);
            }
            tv_orderdriver.setText("司机姓名:" + orderinfo.drivername);
            tv_orderdrivertel.setText("司机电话:" + orderinfo.drivertel);

            // Without a comment object, the rating bars and comment text keep their layout
            // defaults.
            if (orderinfo.ordercommont != null) {
                rb_attitude.setCountSelected(orderinfo.ordercommont.score_deriver);
                rb_route.setCountSelected(orderinfo.ordercommont.score_line);
                rb_convenient.setCountSelected(orderinfo.ordercommont.score_service);
                tv_ordercommoninfo.setText(orderinfo.ordercommont.contents);
            }
            if (orderinfo.orderstatus == 1) {
                // INVISIBLE keeps the button's space in the layout, so the other views do not
                // shift. This method never sets the button visible again.
                btn_ordercannel.setVisibility(View.INVISIBLE);
            }
        }
    }
}
