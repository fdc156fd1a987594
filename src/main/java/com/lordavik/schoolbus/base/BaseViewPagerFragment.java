/*
 * Tabbed fragment base that supplies the shared view-pager layout. Once super.initWidget returns,
 * it calls setScreenPageLimit, an empty hook that subclasses override. Subclasses add their tabs
 * through onSetupTabAdapter.
 */
package com.lordavik.schoolbus.base;

import android.view.View;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.adapter.ViewPageFragmentAdapter;
import com.lordavik.schoolbus.androidlib.base.BaseFragment;

/**
 * 带标签页的Fragment基类。子类绑定mTabStrip与mViewPager，在initData中创建适配器并调用onSetupTabAdapter添加标签页。
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_viewpager;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        setScreenPageLimit();
    }

    /**
     * 设置ViewPager预加载页数，视图绑定后、适配器创建前调用
     */
    protected void setScreenPageLimit() {
    }

    protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter adapter);
}
