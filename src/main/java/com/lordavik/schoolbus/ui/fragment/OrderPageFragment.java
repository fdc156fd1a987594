/*
 * Builds the orders screen: a tab strip over a ViewPager with two OrderFragment tabs, for order
 * types 0 and 1. The tab titles come from a string array resource. The fragment is registered with
 * EventBus from onCreate to onDestroy. It handles the Order_Cannel events posted by
 * OrderDetFragment by calling AppCommon.cancelOrder.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;

import butterknife.BindView;

import com.lordavik.schoolbus.AppCommon;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.adapter.ViewPageFragmentAdapter;
import com.lordavik.schoolbus.base.BaseViewPagerFragment;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.widget.PagerSlidingTabStrip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/***
 * 订单界面
 */
public class OrderPageFragment extends BaseViewPagerFragment {
    protected ViewPageFragmentAdapter mTabsAdapter;
    @BindView(R.id.mTabStrip)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Needs mTabStrip and mViewPager to be bound already. Child fragments are managed by the
        // child fragment manager, so the tabs live and die with this fragment.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabStrip, mViewPager);
        onSetupTabAdapter(mTabsAdapter);
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // The array needs at least two entries, because titles[1] is read below.
        String[] titles = getResources().getStringArray(R.array.order_viewpage_array);
        // The number given to newInstance becomes the tab's mType, which each OrderFragment sends
        // to the server as mtype.
        OrderFragment alls = OrderFragment.newInstance(0);
        adapter.addTab(titles[0], "alls",
                alls, null);
        OrderFragment other = OrderFragment.newInstance(1);
        adapter.addTab(titles[1], "other",
                other, null);
    }

    @Subscribe()
    public void onEventMainThread(EventAction action) {
        try {
            if (action.action == EventActionEnum.Order_Cannel) {
                // The order to cancel comes in the event's member_order field, set by
                // OrderDetFragment after the user confirms.
                AppCommon.cancelOrder(action.member_order);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("jump", ex.toString());
        }
    }
}
