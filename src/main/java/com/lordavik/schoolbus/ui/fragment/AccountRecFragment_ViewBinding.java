/*
 * Connects AccountRecFragment to its layout. It fills edt_money and the two-box list, sends
 * checked changes of either box to checkChange, and sends btn_charter clicks to ClickIn. The bound
 * views are kept in fields so unbind can detach every listener it set.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;

public class AccountRecFragment_ViewBinding implements Unbinder {
  private AccountRecFragment target;

  private View view2131296338;

  private View view2131296333;

  private View view2131296304;

  @UiThread
  public AccountRecFragment_ViewBinding(final AccountRecFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is absent from the layout,
    // naming the field or method in the message.
    target.edt_money = Utils.findRequiredViewAsType(source, R.id.edt_money, "field 'edt_money'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cb_weixin, "method 'checkChange'");
    view2131296338 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_alipay, "method 'checkChange'");
    view2131296333 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_charter, "method 'ClickIn'");
    view2131296304 = view;
    // DebouncingOnClickListener drops further clicks while one is pending, which keeps a fast
    // double tap from starting two order requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickIn();
      }
    });

    // Built last, in the order WeChat then Alipay, which the fragment's index use depends on.
    target.mCheckBoxs = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.cb_weixin, "field 'mCheckBoxs'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.cb_alipay, "field 'mCheckBoxs'", CheckBox.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountRecFragment target = this.target;
    // A second unbind throws; target is cleared first so the fragment fields can be released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_money = null;
    target.mCheckBoxs = null;

    ((CompoundButton) view2131296338).setOnCheckedChangeListener(null);
    view2131296338 = null;
    ((CompoundButton) view2131296333).setOnCheckedChangeListener(null);
    view2131296333 = null;
    view2131296304.setOnClickListener(null);
    view2131296304 = null;
  }
}
