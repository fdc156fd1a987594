/*
 * Binds EditBankFragment's nine view fields from a root view and sends clicks on six of them to
 * the fragment's click method. Those six views are kept in fields so unbind can detach their
 * listeners. unbind also clears the fragment's view fields, and it throws if it is called again.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.widget.CardInputEditText;

public class EditBankFragment_ViewBinding implements Unbinder {
  private EditBankFragment target;

  /**
   * This field and the five after it each hold one view whose click listener was set in the
   * constructor. They are kept only so unbind can remove those listeners.
   */
  private View view2131296368;

  private View view2131296421;

  private View view2131296422;

  private View view2131296424;

  private View view2131296423;

  private View view2131296309;

  /**
   * Each required lookup fails with a message naming the field if the view is missing or has the
   * wrong type. The fields bound without listeners are edt_bankaccount, edt_bankcode and
   * edt_bankname.
   */
  @UiThread
  public EditBankFragment_ViewBinding(final EditBankFragment target, View source) {
    this.target = target;

    View view;
    target.edt_bankaccount = Utils.findRequiredViewAsType(source, R.id.edt_bankaccount, "field 'edt_bankaccount'", EditText.class);
    target.edt_bankcode = Utils.findRequiredViewAsType(source, R.id.edt_bankcode, "field 'edt_bankcode'", CardInputEditText.class);
    // edt_banktype is both a field and a click target, so it is first found as a plain View, then
    // cast, and then given a listener.
    view = Utils.findRequiredView(source, R.id.edt_banktype, "field 'edt_banktype' and method 'click'");
    target.edt_banktype = Utils.castView(view, R.id.edt_banktype, "field 'edt_banktype'", EditText.class);
    view2131296368 = view;
    // DebouncingOnClickListener drops a click that arrives too soon after another, so rapid taps
    // reach click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.edt_bankname = Utils.findRequiredViewAsType(source, R.id.edt_bankname, "field 'edt_bankname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_bankaccount_del, "field 'iv_bankaccount_del' and method 'click'");
    target.iv_bankaccount_del = Utils.castView(view, R.id.iv_bankaccount_del, "field 'iv_bankaccount_del'", ImageView.class);
    view2131296421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bankcode_del, "field 'iv_bankcode_del' and method 'click'");
    target.iv_bankcode_del = Utils.castView(view, R.id.iv_bankcode_del, "field 'iv_bankcode_del'", ImageView.class);
    view2131296422 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_banktype_del, "field 'iv_banktype_del' and method 'click'");
    target.iv_banktype_del = Utils.castView(view, R.id.iv_banktype_del, "field 'iv_banktype_del'", ImageView.class);
    view2131296424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bankname_del, "field 'iv_bankname_del' and method 'click'");
    target.iv_bankname_del = Utils.castView(view, R.id.iv_bankname_del, "field 'iv_bankname_del'", ImageView.class);
    view2131296423 = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    EditBankFragment target = this.target;
    // A null target means unbind has already run, so a second call throws instead of failing
    // partway through.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_bankaccount = null;
    target.edt_bankcode = null;
    target.edt_banktype = null;
    target.edt_bankname = null;
    target.iv_bankaccount_del = null;
    target.iv_bankcode_del = null;
    target.iv_banktype_del = null;
    target.iv_bankname_del = null;
    target.btn_confirm = null;

    // Removing the listeners drops their references to the fragment, which the anonymous classes
    // capture as the final target.
    view2131296368.setOnClickListener(null);
    view2131296368 = null;
    view2131296421.setOnClickListener(null);
    view2131296421 = null;
    view2131296422.setOnClickListener(null);
    view2131296422 = null;
    view2131296424.setOnClickListener(null);
    view2131296424 = null;
    view2131296423.setOnClickListener(null);
    view2131296423 = null;
    view2131296309.setOnClickListener(null);
    view2131296309 = null;
  }
}
