/*
 * List fragment built on a RecyclerView inside a pull-to-refresh layout. initWidget wires the
 * subclass's adapter, the listeners and the layout manager. initData then starts a refresh:
 * onRefreshing sets mIsRefresh and calls the requestData hook, and onComplete later ends the
 * refresh.
 */
package com.lordavik.schoolbus.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.BaseFragment;
import com.lordavik.schoolbus.androidlib.base.BaseRecyclerAdapter;
import com.lordavik.schoolbus.androidlib.widget.RecyclerRefreshLayout;

import java.util.List;

/**
 * BaseRecyclerViewFragment列表基类
 */

public abstract class BaseRecyclerViewFragment<T> extends BaseFragment implements RecyclerRefreshLayout.SuperRefreshLayoutListener, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Starts at 1; this class never changes it.
     */
    protected int mPageIndex = 1;
    protected boolean mIsRefresh;
    protected RecyclerRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected BaseRecyclerAdapter<T> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_recycler_view;
    }

    @Override
    protected void initWidget(View root) {
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        mRefreshLayout = (RecyclerRefreshLayout) root.findViewById(R.id.refreshLayout);
        // getRecyclerAdapter must return a non-null adapter, since it is used at once; the
        // adapter's footer starts hidden.
        mAdapter = getRecyclerAdapter();
        mAdapter.setState(BaseRecyclerAdapter.STATE_HIDE, false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mRefreshLayout.setSuperRefreshLayoutListener(this);
        // Override getLayoutManager for a grid or another layout; the default is a vertical list.
        mRecyclerView.setLayoutManager(getLayoutManager());
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void initData() {
        // Posted so it runs once the refresh layout is attached, letting the spinner show before
        // the first requestData.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                onRefreshing();
            }
        });
    }

    protected abstract BaseRecyclerAdapter<T> getRecyclerAdapter();

    protected void setListData(List<T> data) {

    }

    /**
     * Subclasses are expected to call this after every load to clear the refresh flag. Adapter
     * state STATE_NO_MORE turns off load-more, and any other state turns it back on.
     */
    protected void onComplete() {
        mIsRefresh = false;
        mRefreshLayout.onComplete();
        if (mAdapter.getState() == BaseRecyclerAdapter.STATE_NO_MORE) {
            mRefreshLayout.setHasMore(false);
        } else {
            mRefreshLayout.setHasMore(true);
        }
    }

    @Override
    public void onRefreshing() {
        mIsRefresh = true;
        requestData();
    }


    /**
     * Empty hook called on every refresh; subclasses start their load here.
     */
    protected void requestData() {

    }

    @Override
    public void onItemClick(int position, long itemId) {

    }
}
