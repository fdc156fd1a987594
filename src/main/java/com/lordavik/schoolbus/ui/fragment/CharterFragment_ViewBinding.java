/*
 * Binds CharterFragment's memo and phone EditText fields to their views and routes clicks on the
 * charter button to btnpay through a debouncing listener. unbind nulls those fields and detaches
 * the listener. Because target is set to null on the first call, a second call throws
 * IllegalStateException.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;

public class CharterFragment_ViewBinding implements Unbinder {
  private CharterFragment target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View btnpayView;

  @UiThread
  public CharterFragment_ViewBinding(final CharterFragment target, View source) {
    this.target = target;

    View view;
    target.edt_memo = Utils.findRequiredViewAsType(source, R.id.edt_memo, "field 'edt_memo'", EditText.class);
    target.edt_tel_2 = Utils.findRequiredViewAsType(source, R.id.edt_tel_2, "field 'edt_tel_2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_charter, "method 'btnpay'");
    btnpayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnpay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CharterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_memo = null;
    target.edt_tel_2 = null;

    btnpayView.setOnClickListener(null);
    btnpayView = null;
  }
}
