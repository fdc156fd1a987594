/*
 * Binds LoginFragment's views. The constructor assigns the phone and password EditTexts to the
 * fragment's fields and sends clicks on four views to target.click(v). Each clickable view is kept
 * in a field so that unbind can remove its listener. unbind then clears the fields, the listeners
 * and target, and a second call throws.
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

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View view2131296419;

  private View view2131296666;

  private View view2131296316;

  private View view2131296645;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or the view is of another type; the quoted text
    // names the field in that error.
    target.edt_tel = Utils.findRequiredViewAsType(source, R.id.edt_tel, "field 'edt_tel'", EditText.class);
    target.edt_pwd = Utils.findRequiredViewAsType(source, R.id.edt_pwd, "field 'edt_pwd'", EditText.class);
    // The view is only a click source here, so no type check is made.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'click'");
    view2131296419 = view;
    // The debouncing listener drops rapid repeat clicks before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four views share one handler, so the fragment must tell them apart by v's id.
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'click'");
    view2131296666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'click'");
    view2131296316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget, "method 'click'");
    view2131296645 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // target doubles as the bound flag, so a repeat unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_tel = null;
    target.edt_pwd = null;

    // Listeners are removed so the views no longer hold a reference to the fragment.
    view2131296419.setOnClickListener(null);
    view2131296419 = null;
    view2131296666.setOnClickListener(null);
    view2131296666 = null;
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
    view2131296645.setOnClickListener(null);
    view2131296645 = null;
  }
}
