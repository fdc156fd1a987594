/*
 * Binds RegisterFragment's registration form to its fields: name, the login and payment password
 * pairs, a school Spinner, a gender RadioButton and a terms CheckBox. The CheckBox is both a field
 * and a click source that calls readinfo(), and the register button calls register(); both
 * listeners debounce repeat clicks. Only these two clickable views are kept, so that unbind can
 * remove their listeners after clearing the eight fields and target; a second unbind throws.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  private View view2131296344;

  private View view2131296322;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view is not the expected widget type.
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.edt_pwd = Utils.findRequiredViewAsType(source, R.id.edt_pwd, "field 'edt_pwd'", EditText.class);
    target.edt_confirm = Utils.findRequiredViewAsType(source, R.id.edt_confirm, "field 'edt_confirm'", EditText.class);
    // The checkbox is fetched once, type-checked by castView, stored and then given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.ck_register, "field 'ck_register' and method 'readinfo'");
    target.ck_register = Utils.castView(view, R.id.ck_register, "field 'ck_register'", CheckBox.class);
    view2131296344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler takes no arguments, so the checkbox state must be read from ck_register.
        target.readinfo();
      }
    });
    target.sp_school = Utils.findRequiredViewAsType(source, R.id.sp_school, "field 'sp_school'", Spinner.class);
    // Only the male RadioButton is bound, so the other choice must be inferred from it.
    target.radioMale = Utils.findRequiredViewAsType(source, R.id.radioMale, "field 'radioMale'", RadioButton.class);
    target.edt_pwd_pay = Utils.findRequiredViewAsType(source, R.id.edt_pwd_pay, "field 'edt_pwd_pay'", EditText.class);
    target.edt_confirm_pay = Utils.findRequiredViewAsType(source, R.id.edt_confirm_pay, "field 'edt_confirm_pay'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'register'");
    view2131296322 = view;
    // Debouncing stops a quick double tap from calling register() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.register();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    // target doubles as the bound flag, so a repeat unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_name = null;
    target.edt_pwd = null;
    target.edt_confirm = null;
    target.ck_register = null;
    target.sp_school = null;
    target.radioMale = null;
    target.edt_pwd_pay = null;
    target.edt_confirm_pay = null;

    // Listeners are removed before their references are dropped so the views stop calling the
    // fragment.
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
    view2131296322.setOnClickListener(null);
    view2131296322 = null;
  }
}
