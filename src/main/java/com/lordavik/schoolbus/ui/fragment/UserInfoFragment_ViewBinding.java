/*
 * Connects UserInfoFragment's annotated fields to views in the given root and routes clicks on
 * three views to SaveInfo, ChangeTel and updateFace. The constructor looks up every view by id as
 * required, so a missing id or wrong view type throws during binding. unbind reverses all of this
 * by clearing the fragment's view fields and detaching the three click listeners.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.widget.CircleImageView;

public class UserInfoFragment_ViewBinding implements Unbinder {
  private UserInfoFragment target;

  /**
   * Keeps the submit button so unbind can detach its listener. The two fields that follow do the
   * same for the phone row and the avatar row.
   */
  private View view2131296326;

  private View view2131296485;

  private View view2131296471;

  @UiThread
  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    View view;
    target.iv_face_icon = Utils.findRequiredViewAsType(source, R.id.iv_face_icon, "field 'iv_face_icon'", CircleImageView.class);
    target.edt_tel = Utils.findRequiredViewAsType(source, R.id.edt_tel, "field 'edt_tel'", TextView.class);
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.sp_school = Utils.findRequiredViewAsType(source, R.id.sp_school, "field 'sp_school'", Spinner.class);
    target.radioMale = Utils.findRequiredViewAsType(source, R.id.radioMale, "field 'radioMale'", RadioButton.class);
    target.edt_pay_pwd = Utils.findRequiredViewAsType(source, R.id.edt_pay_pwd, "field 'edt_pay_pwd'", EditText.class);
    target.radio_usepaypwd = Utils.findRequiredViewAsType(source, R.id.radio_usepaypwd, "field 'radio_usepaypwd'", RadioButton.class);
    target.radio_usepaypwd_not = Utils.findRequiredViewAsType(source, R.id.radio_usepaypwd_not, "field 'radio_usepaypwd_not'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'SaveInfo'");
    view2131296326 = view;
    // The debouncing listener drops rapid repeat taps, so one burst of clicks triggers SaveInfo
    // once instead of sending duplicate modify requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SaveInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_tel, "method 'ChangeTel'");
    view2131296485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ChangeTel();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_face, "method 'updateFace'");
    view2131296471 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateFace();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoFragment target = this.target;
    // The target is nulled on the first call, so a second unbind fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_face_icon = null;
    target.edt_tel = null;
    target.edt_name = null;
    target.sp_school = null;
    target.radioMale = null;
    target.edt_pay_pwd = null;
    target.radio_usepaypwd = null;
    target.radio_usepaypwd_not = null;

    // Detaching the listeners stops the anonymous classes from keeping the fragment reachable
    // through the views.
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
    view2131296485.setOnClickListener(null);
    view2131296485 = null;
    view2131296471.setOnClickListener(null);
    view2131296471 = null;
  }
}
