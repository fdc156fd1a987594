/*
 * Binds ReSetPWSFragment's old, new and confirm password fields from source and routes debounced
 * clicks on btn_register to register. unbind clears the three fields, detaches the click listener,
 * and throws if called a second time.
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

public class ReSetPWSFragment_ViewBinding implements Unbinder {
  private ReSetPWSFragment target;

  /**
   * Kept only so unbind can remove the click listener from btn_register.
   */
  private View btnRegisterView;

  @UiThread
  public ReSetPWSFragment_ViewBinding(final ReSetPWSFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the layout lacks the id or holds another view type there,
    // so edt_pwd_old must exist even in reset mode, where it may stay hidden.
    target.edt_pwd_old = Utils.findRequiredViewAsType(source, R.id.edt_pwd_old, "field 'edt_pwd_old'", EditText.class);
    target.edt_pwd = Utils.findRequiredViewAsType(source, R.id.edt_pwd, "field 'edt_pwd'", EditText.class);
    target.edt_confirm = Utils.findRequiredViewAsType(source, R.id.edt_confirm, "field 'edt_confirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'register'");
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReSetPWSFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_pwd_old = null;
    target.edt_pwd = null;
    target.edt_confirm = null;

    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
  }
}
