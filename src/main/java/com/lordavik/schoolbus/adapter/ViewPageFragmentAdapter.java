/*
 * Joins a ViewPager to a PagerSlidingTabStrip: the constructor installs this adapter on the pager
 * and then hands the pager to the strip. After that, each addTab appends a fragment and its title
 * and notifies both pager and strip, so page count and tabs stay in step. Pages keep the order in
 * which addTab was called.
 */
package com.lordavik.schoolbus.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lordavik.schoolbus.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 标签页适配器：把ViewPager和PagerSlidingTabStrip绑在一起，addTab添加的每个Fragment对应一个标签。
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

    private final PagerSlidingTabStrip mPagerStrip;
    private final ArrayList<ViewPageInfo> mTabs = new ArrayList<>();

    public ViewPageFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip pageStrip, ViewPager pager) {
        super(fm);
        mPagerStrip = pageStrip;
        // The adapter is set on the pager before setViewPager, so the strip receives a pager that
        // already has this adapter.
        pager.setAdapter(this);
        mPagerStrip.setViewPager(pager);
    }

    public void addTab(String title, String tag, Fragment fragment, Bundle args) {
        // Null args leave the fragment's existing arguments untouched.
        if (args != null) {
            fragment.setArguments(args);
        }
        mTabs.add(new ViewPageInfo(title, fragment));
        // Both are notified, because the strip draws its tabs from getCount and getPageTitle and
        // must not lag behind the pager.
        notifyDataSetChanged();
        mPagerStrip.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same stored instance each time; FragmentPagerAdapter only asks for it when
        // it holds no fragment for that position.
        return mTabs.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).title;
    }

    private static class ViewPageInfo {
        final String title;
        final Fragment fragment;

        ViewPageInfo(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }
}
