/*
 * Binds CommentFragment's order label, comment field, three XLHRatingBar views and the
 * payment-result icon and text to their layout ids. Clicks on the submit button go to submit
 * through a debouncing listener. Every lookup is required, so a layout lacking any of these ids
 * fails at bind time instead of leaving a null field. unbind nulls all seven fields and detaches
 * the listener. Because target is cleared on the first call, calling it again throws
 * IllegalStateException.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;
import com.example.xlhratingbar_lib.XLHRatingBar;

public class CommentFragment_ViewBinding implements Unbinder {
  private CommentFragment target;

  /**
   * Held only so unbind can remove the submit listener.
   */
  private View submitView;

  @UiThread
  public CommentFragment_ViewBinding(final CommentFragment target, View source) {
    this.target = target;

    View view;
    target.tv_ordercode = Utils.findRequiredViewAsType(source, R.id.tv_ordercode, "field 'tv_ordercode'", TextView.class);
    target.edt_comment = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'edt_comment'", EditText.class);
    target.rb_attitude = Utils.findRequiredViewAsType(source, R.id.rb_attitude, "field 'rb_attitude'", XLHRatingBar.class);
    target.rb_route = Utils.findRequiredViewAsType(source, R.id.rb_route, "field 'rb_route'", XLHRatingBar.class);
    target.rb_convenient = Utils.findRequiredViewAsType(source, R.id.rb_convenient, "field 'rb_convenient'", XLHRatingBar.class);
    target.iv_payok = Utils.findRequiredViewAsType(source, R.id.iv_payok, "field 'iv_payok'", ImageView.class);
    target.tv_payresult = Utils.findRequiredViewAsType(source, R.id.tv_payresult, "field 'tv_payresult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    submitView = view;
    // The debouncing listener drops a repeat tap that arrives before the previous one is handled,
    // which limits duplicate comment submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_ordercode = null;
    target.edt_comment = null;
    target.rb_attitude = null;
    target.rb_route = null;
    target.rb_convenient = null;
    target.iv_payok = null;
    target.tv_payresult = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
