/*
 * Pages the member's coupons from the server into a recycler list and, when opened for picking,
 * hands the chosen coupon back over EventBus. requestData starts a fresh load of page 1, and
 * onLoadMore asks for the next page until BindData marks the last one. Each reply is appended to
 * datalist before it is passed to the adapter. Tapping a usable coupon while
 * AppContext.select_coupon is set posts a SelectCoupon event, clears the flag and closes the
 * screen.
 */
package com.lordavik.schoolbus.ui.fragment;

import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.adapter.CouponAdapter;
import com.lordavik.schoolbus.androidlib.base.BaseRecyclerAdapter;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.BaseSubscriber;
import com.lordavik.schoolbus.api.ExceptionHandle;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.base.BaseRecyclerViewFragment;
import com.lordavik.schoolbus.bean.CouponBean;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.PageListModule;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 优惠券
 */
public class CouponFragment extends BaseRecyclerViewFragment<CouponBean> {
    int pagesize = 20;
    int pageindex = 1;
    /**
     * Every page received since the last refresh accumulates here; item clicks index into it.
     */
    List<CouponBean> datalist = new ArrayList<>();
    boolean islast = false;

    @Override
    protected BaseRecyclerAdapter<CouponBean> getRecyclerAdapter() {
        return new CouponAdapter(getContext());
    }

    @Override
    public void onItemClick(int position, long id) {
        super.onItemClick(position, id);
        // Clicks do nothing unless select_coupon is set, the position lies inside datalist and the
        // coupon's isok is 1.
        if (AppContext.getInstance().select_coupon)
            if (datalist != null && datalist.size() > position) {
                CouponBean couponBean = datalist.get(position);
                if (couponBean.isok==1) {
                    EventAction eventAction = new EventAction();
                    eventAction.action = EventActionEnum.SelectCoupon;
                    eventAction.couponBean = couponBean;
                    EventBus.getDefault().post(eventAction);
                    // The flag is reset so that later taps on this list post nothing until it is
                    // set again.
                    AppContext.getInstance().select_coupon = false;
                    getActivity().finish();
                }
            }
    }

    @Override
    public void onLoadMore() {
        if (!islast) {
            pageindex += 1;
            LoadData(pageindex);
        }
    }

    @Override
    protected void requestData() {
        mIsRefresh = true;
        islast = false;
        // A refresh empties datalist and clears islast, so paging restarts at page 1.
        datalist.clear();
        LoadData(1);
    }

    @Override
    protected void setListData(List<CouponBean> data) {
        if (mIsRefresh) {
            mAdapter.clear();
            mAdapter.addAll(data);
            mRefreshLayout.setCanLoadMore(true);
        } else {
            mAdapter.addAll(data);
        }
        if (data.size() < 20)
            mAdapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);
    }

    private void LoadData(final int nextpage) {
        // pageindex is set from the argument before it goes into the check code and the params.
        pageindex = nextpage;
        int uid = AppContext.getInstance().getLoginUser().id;

        String Checkcode = MD5ArithmeticUtils.createCheckCode(String.valueOf(uid), String.valueOf(pagesize), String.valueOf(pageindex), "getmembercoupon");
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "getmembercoupon");
        params.put("mbid", uid);
        params.put("pagesize", pagesize);
        params.put("pageindex", pageindex);
        params.put("Checkcode", Checkcode);
        Type jsonType = new TypeToken<BaseResponse<PageListModule<CouponBean>>>() {
        }.getType();
        RetrofitClient.getInstance().get(params, jsonType, new BaseSubscriber<PageListModule<CouponBean>>(getContext(), R.string.loading) {
            @Override
            public void onNext(PageListModule<CouponBean> result) {
                BindData(result);
            }

            // For example, a failed nextpage 3 drops pageindex back to 2, so the next onLoadMore
            // raises it to 3 again. onComplete is called here just as on success.
            @Override
            protected void onError(ExceptionHandle.ResponseThrowable e) {
                ToastHelper.toast("数据加载有误");
                // The failed page is asked for again by the next load.
                pageindex = nextpage - 1;
                onComplete();
            }
        });
    }

    private void BindData(PageListModule<CouponBean> data) {
        if (data != null) {
            // For example, pagesize 20, pageindex 3 and rowcount 45 give 60 >= 45, so this is the
            // last page. Pageindex 2 gives 40 < 45, so more pages remain.
            if (data.pagesize * pageindex >= data.rowcount) {
                islast = true;
            }
            // An empty page adds nothing and leaves the adapter as it was. onComplete still runs
            // for a null or empty reply.
            if (data.list.size() > 0) {
                datalist.addAll(data.list);
                setListData(datalist);
            }

            if (islast)
                mAdapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);
        }
        onComplete();
    }
}
