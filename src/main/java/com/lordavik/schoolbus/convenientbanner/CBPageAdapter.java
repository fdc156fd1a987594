/*
 * Page adapter for ConvenientBanner. Each instantiated page gets a fresh holder, whose view is
 * filled with the item at the same position. Nothing is recycled, and returning POSITION_NONE
 * makes a data change rebuild every page.
 */
package com.lordavik.schoolbus.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ConvenientBanner的页面适配器：每页由CBViewHolderCreator创建一个Holder，位置即数据下标。
 */
public class CBPageAdapter<T> extends PagerAdapter {

    private final CBViewHolderCreator holderCreator;
    private final List<T> mDatas;

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never reached with it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The creator returns a raw holder, so the cast to Holder<T> is unchecked. It holds only
        // if the creator makes holders for this adapter's item type.
        @SuppressWarnings("unchecked")
        Holder<T> holder = (Holder<T>) holderCreator.createHolder();
        View view = holder.createView(container.getContext());
        // The view is filled before it is attached to the container.
        holder.UpdateUI(container.getContext(), position, mDatas.get(position));
        container.addView(view);
        // The view itself serves as the page key, so isViewFromObject can compare by identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every existing page is treated as gone after notifyDataSetChanged, so all pages are
     * destroyed and recreated.
     */
    @Override
    public int getItemPosition(Object object) {
        // 数据变化后重新创建页面
        return POSITION_NONE;
    }

    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }
}
