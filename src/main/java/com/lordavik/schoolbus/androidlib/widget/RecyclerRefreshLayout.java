/*
 * A swipe-to-refresh layout that also asks for more items when its RecyclerView child is scrolled
 * down to its end. Pull-to-refresh goes straight to the listener's onRefreshing. Bottom-reached
 * scrolls go through onLoad, which lets a load through only when more data exists, loading is
 * allowed and nothing is already in progress. The owner must call onComplete after either
 * operation, because the in-progress flag is cleared nowhere else.
 */
package com.lordavik.schoolbus.androidlib.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新、滑到底部加载更多的布局，内含一个RecyclerView
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Found lazily in onLayout. The lookup repeats on every layout until a RecyclerView child
     * turns up.
     */
    private RecyclerView mRecycleView;
    private SuperRefreshLayoutListener listener;
    /**
     * Set when a load is requested and cleared only by onComplete, so repeated scroll events at
     * the bottom trigger a single onLoadMore.
     */
    private boolean mIsOnLoading = false;
    private boolean mCanLoadMore = true;
    private boolean mHasMore = true;

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout registers itself as the refresh listener. Replacing it through
        // setOnRefreshListener would stop onRefreshing from being called.
        setOnRefreshListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mRecycleView == null) {
            // Only the first RecyclerView among the direct children is used, and the scroll
            // listener is attached once.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RecyclerView) {
                    mRecycleView = (RecyclerView) child;
                    mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // dy > 0 means the finger moved the list downward.
                            // canScrollVertically(1) being false means the bottom edge is reached,
                            // so an upward scroll at the end never loads.
                            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                                onLoad();
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onRefreshing();
        }
    }

    private void onLoad() {
        // Loading is skipped while a pull-to-refresh runs, so the two operations never overlap.
        if (listener != null && mCanLoadMore && mHasMore && !isRefreshing() && !mIsOnLoading) {
            mIsOnLoading = true;
            listener.onLoadMore();
        }
    }

    /**
     * 刷新或加载结束
     */
    public void onComplete() {
        mIsOnLoading = false;
        setRefreshing(false);
    }

    public void setHasMore(boolean hasMore) {
        this.mHasMore = hasMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.mCanLoadMore = canLoadMore;
    }

    public void setSuperRefreshLayoutListener(SuperRefreshLayoutListener listener) {
        this.listener = listener;
    }

    public interface SuperRefreshLayoutListener {
        void onRefreshing();

        void onLoadMore();
    }
}
