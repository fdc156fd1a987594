/*
 * Binds WalletPageFragment's view fields to views in the inflated layout and routes clicks on
 * account_in and account_out to ClickIn and ClickOut. The constructor looks each id up with the
 * Utils.findRequired calls, which fail with the given field description when a view is missing or
 * has the wrong type. unbind reverses the work, nulling the fields and removing both click
 * listeners. The two clickable views are held in fields only so unbind can detach their listeners.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.widget.PagerSlidingTabStrip;

public class WalletPageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null as the sign that bindings are already cleared.
   */
  private WalletPageFragment target;

  private View accountInView;

  private View accountOutView;

  @UiThread
  public WalletPageFragment_ViewBinding(final WalletPageFragment target, View source) {
    this.target = target;

    View view;
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.mTabStrip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    // Looked up once as a plain View so the same reference receives both the field cast and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.account_in, "field 'account_in' and method 'ClickIn'");
    target.account_in = Utils.castView(view, R.id.account_in, "field 'account_in'", TextView.class);
    accountInView = view;
    // The debouncing listener drops a second click delivered before the first has been handled, so
    // a quick double tap opens one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ClickIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_out, "field 'account_out' and method 'ClickOut'");
    target.account_out = Utils.castView(view, R.id.account_out, "field 'account_out'", TextView.class);
    accountOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ClickOut();
      }
    });
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    target.tv_tixian = Utils.findRequiredViewAsType(source, R.id.tv_tixian, "field 'tv_tixian'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletPageFragment target = this.target;
    // Calling unbind a second time throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabStrip = null;
    target.mViewPager = null;
    target.account_in = null;
    target.account_out = null;
    target.tv_balance = null;
    target.tv_tixian = null;

    // Clearing the listeners drops the anonymous classes' hold on the fragment.
    accountInView.setOnClickListener(null);
    accountInView = null;
    accountOutView.setOnClickListener(null);
    accountOutView = null;
  }
}
