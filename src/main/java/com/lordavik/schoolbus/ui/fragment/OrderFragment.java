/*
 * Shows the logged-in user's orders of one type as a paged list. requestData starts over from page
 * 1, and onLoadMore asks for the next page until the last one is reached. Each page from LoadData
 * goes to BindData, which appends it to datalist, decides whether more pages exist and passes the
 * list on to setListData. The fragment listens on EventBus from initWidget to onDestroy and
 * reloads on Order_PayOk or Order_ReLoad. Tapping a row opens the detail page with that order.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.util.Log;
import android.view.View;

import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.adapter.OrderAdapter;
import com.lordavik.schoolbus.androidlib.base.BaseRecyclerAdapter;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.BaseSubscriber;
import com.lordavik.schoolbus.api.ExceptionHandle;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.base.BaseRecyclerViewFragment;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.Member_Order;
import com.lordavik.schoolbus.bean.PageListModule;
import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.lordavik.schoolbus.util.UIHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderFragment extends BaseRecyclerViewFragment<Member_Order> {
    /**
     * Sent to the server as mtype. OrderPageFragment creates the tabs with 0 and 1.
     */
    private int mType;

    /**
     * mType is also kept in the arguments bundle, so a fragment restored after recreation gets it
     * back in initBundle.
     */
    public static OrderFragment newInstance(int type) {
        OrderFragment myOrderFragment = new OrderFragment();
        myOrderFragment.mType = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        myOrderFragment.setArguments(bundle);
        return myOrderFragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null)
            mType = bundle.getInt("type", mType);
    }

    /**
     * setListData tests for fewer than 20 items with a literal, so changing the page size here
     * means changing it there too.
     */
    int pagesize = 20;
    int pageindex = 1;
    List<Member_Order> datalist = new ArrayList<Member_Order>();
    /**
     * Set by BindData once the server's row count is covered, and cleared by requestData. While it
     * is true, onLoadMore does nothing.
     */
    boolean islast = false;

    @Override
    protected BaseRecyclerAdapter<Member_Order> getRecyclerAdapter() {
        // Created lazily. initWidget and setListData dereference mAdapter directly, so they need
        // this to have run first.
        if (mAdapter == null)
            mAdapter = new OrderAdapter(getContext());
        return mAdapter;
    }
    @Override
    protected void initData() {
        super.initData();
    }

    @Subscribe()
    public void onEventMainThread(EventAction action) {
        try {
            // Reloads from page 1 after a payment or an explicit reload, so order states changed
            // elsewhere appear in the list.
            if (action.action == EventActionEnum.Order_PayOk ||
                    action.action == EventActionEnum.Order_ReLoad
                    ) {
                requestData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("jump", ex.toString());
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * 适配器
     */
    BaseRecyclerAdapter<Member_Order> mAdapter = null;


    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Registering here lets payment and reload events posted from other screens refresh this
        // list.
        EventBus.getDefault().register(this);    //订阅
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                getContext(), DividerItemDecoration.VERTICAL));
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, long itemId) {
                Member_Order item = mAdapter.getItem(position);
                Bundle bd = new Bundle();
                bd.putSerializable("order", item);
                UIHelper.showSimpleBackActivity(getContext(), SimpleBackPage.ORDERDET, bd);
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (!islast) {
            pageindex++;
            LoadData(pageindex);
        }
    }

    // 下拉刷新数据
    @Override
    public void requestData() {
        // Clearing the accumulated orders and the last-page flag makes page 1 replace the list
        // instead of being added to it.
        mIsRefresh = true;
        islast = false;
        datalist.clear();
        LoadData(1);
    }

    @Override
    protected void setListData(List<Member_Order> data) {
        if (mIsRefresh) {
            mAdapter.clear();
            mAdapter.addAll(data);
            mRefreshLayout.setCanLoadMore(true);
        } else {
            mAdapter.addAll(data);
        }
        // A short result counts as the end of the data. For example, 12 rows switch the footer to
        // "no more".
        if (data.size() < 20) {
            mAdapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);
        }
    }

    private void LoadData(final int page) {
        // Storing the requested page first matters because the check code and BindData's last-page
        // test both read pageindex.
        pageindex = page;
        int mb_id = AppContext.getInstance().getLoginUser().id;
        String strKey = "" + mb_id;
        int mtype = mType;
        String action = "getorder";
        // The check code covers mtype, the page size and the page index, so it has to be computed
        // after pageindex is set.
        String Checkcode = MD5ArithmeticUtils.createCheckCode(strKey, mtype + "", pagesize + "", pageindex + "", action);
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("userid", -1);
        params.put("mtype", mtype);
        params.put("mbid", mb_id);
        params.put("pagesize", pagesize);
        params.put("pageindex", pageindex);
        params.put("Checkcode", Checkcode);
        Type type = new TypeToken<BaseResponse<PageListModule<Member_Order>>>() {
        }.getType();
        RetrofitClient.getInstance().get(params, type, new BaseSubscriber<PageListModule<Member_Order>>(getContext(), R.string.loading) {
            @Override
            public void onNext(PageListModule<Member_Order> module) {
                BindData(module);
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                ToastHelper.toast("数据加载有误");
                // Ends the refresh or loading indicator even when the request fails; the failed
                // page is asked for again by the next load.
                pageindex = page - 1;
                onComplete();
            }
        });
    }

    private void BindData(PageListModule<Member_Order> module) {
        if (module != null) {
            // Uses the page size the server reports. For example, pagesize 20, pageindex 3 and
            // rowcount 55 give 60 >= 55, so this is the last page.
            if (module.pagesize * pageindex >= module.rowcount) {
                islast = true;
            }
            if (module.list.size() > 0) {
                datalist.addAll(module.list);
            }
            setListData(datalist);
            if (islast == true) {
                mAdapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);
            }
        }
        // Runs even when the module is null, so the refresh or loading indicator always ends.
        onComplete();
    }
}
