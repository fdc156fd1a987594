/*
 * Wires CheckCodeFragment's phone field, code field and TimerButton to the layout. Clicks on the
 * code and check buttons go to mobileCheckCode and checkCode through debouncing listeners. The
 * btn_code view serves both as the TimerButton field and as a click source, so it is looked up
 * once and then cast. unbind clears the three fields and both listeners. A second call throws
 * IllegalStateException because target is already null.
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
import com.lordavik.schoolbus.widget.TimerButton;

public class CheckCodeFragment_ViewBinding implements Unbinder {
  private CheckCodeFragment target;

  /**
   * Both button views are held only so unbind can remove their listeners.
   */
  private View mobileCheckCodeView;

  private View checkCodeView;

  @UiThread
  public CheckCodeFragment_ViewBinding(final CheckCodeFragment target, View source) {
    this.target = target;

    View view;
    target.edt_tel = Utils.findRequiredViewAsType(source, R.id.edt_tel, "field 'edt_tel'", EditText.class);
    target.edt_code = Utils.findRequiredViewAsType(source, R.id.edt_code, "field 'edt_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_code, "field 'btn_code' and method 'mobileCheckCode'");
    target.btn_code = Utils.castView(view, R.id.btn_code, "field 'btn_code'", TimerButton.class);
    mobileCheckCodeView = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous one is
    // handled, so a quick double tap sends one code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mobileCheckCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_check, "method 'checkCode'");
    checkCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_tel = null;
    target.edt_code = null;
    target.btn_code = null;

    mobileCheckCodeView.setOnClickListener(null);
    mobileCheckCodeView = null;
    checkCodeView.setOnClickListener(null);
    checkCodeView = null;
  }
}
