/*
 * Pages through the logged-in member's account records of one type (blanktype, sent as mtype) into
 * a recycler list. requestData clears the accumulated list and loads page 1, while onLoadMore asks
 * for the next page until islast is set. Each response is appended to datalist, and BindData hands
 * the whole accumulated list to setListData. Order_ReLoad and LoadedUserconfig events from the
 * EventBus trigger a full reload.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.adapter.BillAdapter;
import com.lordavik.schoolbus.androidlib.base.BaseRecyclerAdapter;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.BaseSubscriber;
import com.lordavik.schoolbus.api.ExceptionHandle;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.base.BaseRecyclerViewFragment;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.Member_Account;
import com.lordavik.schoolbus.bean.PageListModule;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WalletFragment extends BaseRecyclerViewFragment<Member_Account> {

    /**
     * Record type requested from the server. It defaults to 0 when no argument supplies it.
     */
    private int blanktype=0;

    /**
     * The type is stored both in the field and in the arguments bundle. initBundle reads it back
     * when the fragment is rebuilt from its arguments.
     */
    public static WalletFragment newInstance( int blanktype) {

        WalletFragment fr=new WalletFragment();
        fr.blanktype=blanktype;
        Bundle bundle = new Bundle();
        bundle.putInt("blanktype", blanktype);
        fr.setArguments(bundle);
        return fr;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // If the bundle lacks the key, the current field value is kept as the default.
        if (bundle != null)
            blanktype = bundle.getInt("blanktype", blanktype);
    }
    //分页模块**********************************************
    int pagesize = 20, pageindex = 1;
    /**
     * Holds every record loaded since the last refresh, in page order.
     */
    List<Member_Account> datalist = new ArrayList<>();
    @Override
    protected BaseRecyclerAdapter<Member_Account> getRecyclerAdapter() {
        return new BillAdapter(getContext());
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEventMainThread(EventAction action) {
        try {
            if (action.action == EventActionEnum.Order_ReLoad || action.action == EventActionEnum.LoadedUserconfig) {
                // Either event reloads from page 1, discarding pages already loaded.
                requestData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("jump", e.toString());
        }

    }
    @Override
    public void onLoadMore() {
        // Once islast is set, further scroll-to-end calls do nothing until requestData resets it.
        if(!islast) {
            pageindex++;
            LoadData(pageindex);
        }
    }

    boolean islast = false;
    @Override
    protected void requestData() {
        // Resets the paging state before loading so the first response replaces the adapter
        // contents instead of adding to them.
        mIsRefresh = true;
        islast = false;
        datalist.clear();
        LoadData(1);
    }

    @Override
    protected void setListData(List<Member_Account> result) {
        if (mIsRefresh) {
            mAdapter.clear();
            mAdapter.addAll(result);
            mRefreshLayout.setCanLoadMore(true);
        } else {
            mAdapter.addAll(result);
        }
        // The check uses the size of the list passed in. For example, a first page of 7 records
        // with pagesize 20 marks the list as having no more items.
        if (result.size() < pagesize) {
            // 没有更多数据
            mAdapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);
        }
    }

    private void LoadData(int pageindex) {
        // The page number is recorded before the request so onLoadMore increments from the page
        // actually requested.
        this.pageindex = pageindex;
        int mbid = AppContext.getInstance().getLoginUid();
        // pindex is captured for the error callback. A failed page 3 sets pageindex back to 2, so
        // the next load-more asks for page 3 again.
        int pindex = pageindex;
        // The check code covers the member id, type, page size, page index and action name, in the
        // same order as the values sent.
        String checkcode = MD5ArithmeticUtils.createCheckCode(String.valueOf(mbid), String.valueOf(blanktype), String.valueOf(pagesize), String.valueOf(pageindex), "getaccountlist");
        // 传入参数
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "getaccountlist");
        map.put("mbid", mbid);
        map.put("mtype", blanktype);
        map.put("pagesize", pagesize);
        map.put("pageindex", pageindex);
        map.put("Checkcode", checkcode);
        // 指定泛型
        Type resultRm = new TypeToken<BaseResponse<PageListModule<Member_Account>>>() {
        }.getType();
        RetrofitClient.getInstance().get(map, resultRm, new BaseSubscriber<PageListModule<Member_Account>>(getContext(),R.string.loading) {
            @Override
            public void onNext(PageListModule<Member_Account> page) {
                BindData(page);
            }
            @Override
            protected void onError(ExceptionHandle.ResponseThrowable e) {
                ToastHelper.toast("数据加载有误");
                WalletFragment.this.pageindex = pindex - 1;
                onComplete();
            }
        });
    }

    private void BindData(PageListModule<Member_Account> result) {
        if (result != null) {
            // Last page is reached when pagesize times pageindex covers rowcount. With pagesize 20
            // and rowcount 45, page 2 gives 40 (not last) and page 3 gives 60 (last).
            if (result.pagesize * pageindex >= result.rowcount) {
                islast = true;
            }
            if (result.list.size() > 0) {
                datalist.addAll(result.list);
            }
        }
        //通知适配器更新数据
        setListData(datalist);
        // The no-more state is set again here because setListData only sets it when the list is
        // shorter than pagesize.
        if (islast)
            mAdapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);
        onComplete();
    }
}
