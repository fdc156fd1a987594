/*
 * Wires WalletWithdrawFragment's two labels and sends clicks on both layout_withdraw and
 * layout_bank to the single click method, which tells them apart by the clicked view's id. unbind
 * clears the fields, detaches both listeners and throws if it is called twice.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;

public class WalletWithdrawFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the null marks the bindings as cleared.
   */
  private WalletWithdrawFragment target;

  private View withdrawLayoutView;

  private View bankLayoutView;

  @UiThread
  public WalletWithdrawFragment_ViewBinding(final WalletWithdrawFragment target, View source) {
    this.target = target;

    View view;
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_amount_withdraw = Utils.findRequiredViewAsType(source, R.id.tv_amount_withdraw, "field 'tv_amount_withdraw'", TextView.class);
    // These layouts have no field in the fragment, only the click method, so the view is kept here
    // solely for unbind.
    view = Utils.findRequiredView(source, R.id.layout_withdraw, "method 'click'");
    withdrawLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on so click can switch on its id.
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_bank, "method 'click'");
    bankLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletWithdrawFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_money = null;
    target.tv_amount_withdraw = null;

    // Removing the listeners ends their reference to the fragment.
    withdrawLayoutView.setOnClickListener(null);
    withdrawLayoutView = null;
    bankLayoutView.setOnClickListener(null);
    bankLayoutView = null;
  }
}
