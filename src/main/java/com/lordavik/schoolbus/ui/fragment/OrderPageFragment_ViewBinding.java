/*
 * Looks up the tab strip and view pager in the given root view and stores them in
 * OrderPageFragment's fields, failing at bind time if either is missing or of the wrong type.
 * unbind later nulls both fields so the fragment no longer holds the views.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.widget.PagerSlidingTabStrip;

public class OrderPageFragment_ViewBinding implements Unbinder {
  private OrderPageFragment target;

  @UiThread
  public OrderPageFragment_ViewBinding(OrderPageFragment target, View source) {
    this.target = target;

    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.mTabStrip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPageFragment target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabStrip = null;
    target.mViewPager = null;
  }
}
