/*
 * Binds the views of a WithdrawFragment layout into the fragment's fields and routes clicks on
 * four of them to the fragment's single click(View) method. The constructor looks each view up in
 * source by resource id and casts it where a field needs a specific type. It also keeps every
 * clicked view in its own field so unbind can detach the listeners later. unbind runs once, after
 * the constructor: it clears the fragment fields and the listeners, and a second call fails.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.widget.CardInputEditText;

public class WithdrawFragment_ViewBinding implements Unbinder {
  private WithdrawFragment target;

  private View view2131296461;

  private View view2131296309;

  private View view2131296490;

  private View view2131296684;

  @UiThread
  public WithdrawFragment_ViewBinding(final WithdrawFragment target, View source) {
    this.target = target;

    View view;
    target.edt_card_number = Utils.findRequiredViewAsType(source, R.id.edt_card_number, "field 'edt_card_number'", CardInputEditText.class);
    target.tv_withdraw_support = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_support, "field 'tv_withdraw_support'", TextView.class);
    target.edt_withdraw = Utils.findRequiredViewAsType(source, R.id.edt_withdraw, "field 'edt_withdraw'", EditText.class);
    // Utils.findRequiredView throws an exception naming the quoted field and method when the id is
    // absent, so a layout lacking any of these views stops binding here.
    view = Utils.findRequiredView(source, R.id.iv_withdraw_del, "field 'iv_withdraw_del' and method 'click'");
    target.iv_withdraw_del = Utils.castView(view, R.id.iv_withdraw_del, "field 'iv_withdraw_del'", ImageView.class);
    view2131296461 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // on delete or confirm reaches click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'click'");
    target.btn_confirm = Utils.castView(view, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    view2131296309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // This view and tv_withdraw_all get only a listener and no fragment field, so the view is kept
    // here solely for unbind.
    view = Utils.findRequiredView(source, R.id.layout_withdraw, "method 'click'");
    view2131296490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_withdraw_all, "method 'click'");
    view2131296684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawFragment target = this.target;
    // target doubles as the bound flag: it is nulled right below, so a second unbind call throws
    // instead of touching null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_card_number = null;
    target.tv_withdraw_support = null;
    target.edt_withdraw = null;
    target.iv_withdraw_del = null;
    target.btn_confirm = null;

    // Removing the listeners drops the anonymous classes' references to the fragment, so the views
    // stop holding it after unbinding.
    view2131296461.setOnClickListener(null);
    view2131296461 = null;
    view2131296309.setOnClickListener(null);
    view2131296309 = null;
    view2131296490.setOnClickListener(null);
    view2131296490 = null;
    view2131296684.setOnClickListener(null);
    view2131296684 = null;
  }
}
