/*
 * Connects PayFragment to its layout. The constructor finds each required view in source, assigns
 * typed views to the fragment's fields, and attaches listeners that forward clicks and check
 * changes to the fragment's click, checkChange, selectcoupon and pay methods. Views that get a
 * listener are also kept in this object's own fields, so unbind can detach those listeners after
 * it nulls the fragment's view fields. The constructor needs an inflated source, and unbind may be
 * called only once.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.ui.viewcontrol.PasswordInputView;

public class PayFragment_ViewBinding implements Unbinder {
  private PayFragment target;

  /**
   * Each of these View fields holds a view that got a listener in the constructor; unbind reads it
   * to remove that listener and then nulls it.
   */
  private View tvChangeView;

  private View cbPackView;

  private View cbCouponView;

  private View cbWeixinView;

  private View cbAlipayView;

  private View btnIncreaseView;

  private View btnDecreaseView;

  private View ivMoneyinView;

  private View tvCloseView;

  private View layoutUseCouponView;

  private View btnPayView;

  @UiThread
  public PayFragment_ViewBinding(final PayFragment target, View source) {
    this.target = target;

    // view is reused as a scratch holder for every view that gets a listener, so the same instance
    // can be both cast into a field and stored for unbind.
    View view;
    target.gird_car = Utils.findRequiredViewAsType(source, R.id.gird_car, "field 'gird_car'", GridView.class);
    target.line_pack = Utils.findRequiredView(source, R.id.line_pack, "field 'line_pack'");
    // tv_change is looked up once and used twice: castView checks that it is a TextView for the
    // field, and the same instance gets the click listener.
    view = Utils.findRequiredView(source, R.id.tv_change, "field 'tv_change' and method 'click'");
    target.tv_change = Utils.castView(view, R.id.tv_change, "field 'tv_change'", TextView.class);
    tvChangeView = view;
    // The clicked view itself is passed to click, so one click method serves tv_change,
    // btn_increase, btn_decrease, iv_moneyin and tv_close and has to tell them apart by the view
    // it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.edt_num = Utils.findRequiredViewAsType(source, R.id.edt_num, "field 'edt_num'", EditText.class);
    target.edt_money = Utils.findRequiredViewAsType(source, R.id.edt_money, "field 'edt_money'", EditText.class);
    target.tv_coupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tv_coupon'", TextView.class);
    target.tv_paynum = Utils.findRequiredViewAsType(source, R.id.tv_paynum, "field 'tv_paynum'", TextView.class);
    target.tv_coupon_moneys = Utils.findRequiredViewAsType(source, R.id.tv_coupon_moneys, "field 'tv_coupon_moneys'", TextView.class);
    target.tv_balance_money = Utils.findRequiredViewAsType(source, R.id.tv_balance_money, "field 'tv_balance_money'", TextView.class);
    target.tv_use_time = Utils.findRequiredViewAsType(source, R.id.tv_use_time, "field 'tv_use_time'", TextView.class);
    target.v_paypwd = Utils.findRequiredViewAsType(source, R.id.v_paypwd, "field 'v_paypwd'", RelativeLayout.class);
    target.again_paypswd_pet = Utils.findRequiredViewAsType(source, R.id.again_paypswd_pet, "field 'again_paypswd_pet'", PasswordInputView.class);
    // cb_pack, cb_coupon, cb_weixin and cb_alipay all report to checkChange with the button and
    // its new checked state; the cast to CompoundButton throws at bind time if the layout puts
    // another kind of view under one of these ids.
    view = Utils.findRequiredView(source, R.id.cb_pack, "method 'checkChange'");
    cbPackView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_coupon, "method 'checkChange'");
    cbCouponView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_weixin, "method 'checkChange'");
    cbWeixinView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_alipay, "method 'checkChange'");
    cbAlipayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_increase, "method 'click'");
    btnIncreaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_decrease, "method 'click'");
    btnDecreaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_moneyin, "method 'click'");
    ivMoneyinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'click'");
    tvCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // selectcoupon and pay take no arguments, so these two listeners drop the clicked view.
    view = Utils.findRequiredView(source, R.id.layout_use_coupon, "method 'selectcoupon'");
    layoutUseCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectcoupon();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay, "method 'pay'");
    btnPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pay();
      }
    });
    // Both lists are built in the same order, so for i = 0, 1, 2 entry i comes from
    // layout_wallet/cb_pack, layout_weixin/cb_weixin and layout_alipay/cb_alipay. cb_coupon is not
    // in mCheckBoxs, even though it carries a checkChange listener.
    target.mLayouts = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.layout_wallet, "field 'mLayouts'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.layout_weixin, "field 'mLayouts'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.layout_alipay, "field 'mLayouts'", RelativeLayout.class));
    // cb_pack, cb_weixin and cb_alipay are looked up again here as CheckBox, so in the layout they
    // must be CheckBox and not just any CompoundButton.
    target.mCheckBoxs = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.cb_pack, "field 'mCheckBoxs'", CheckBox.class),
        Utils.findRequiredViewAsType(source, R.id.cb_weixin, "field 'mCheckBoxs'", CheckBox.class),
        Utils.findRequiredViewAsType(source, R.id.cb_alipay, "field 'mCheckBoxs'", CheckBox.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    PayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gird_car = null;
    target.line_pack = null;
    target.tv_change = null;
    target.edt_num = null;
    target.edt_money = null;
    target.tv_coupon = null;
    target.tv_paynum = null;
    target.tv_coupon_moneys = null;
    target.tv_balance_money = null;
    target.tv_use_time = null;
    target.v_paypwd = null;
    target.again_paypswd_pet = null;
    target.mLayouts = null;
    target.mCheckBoxs = null;

    // Listeners are removed through the views stored in this object, not through the fragment's
    // fields, which are already null. Nulling each stored view afterwards drops this object's last
    // reference to it.
    tvChangeView.setOnClickListener(null);
    tvChangeView = null;
    ((CompoundButton) cbPackView).setOnCheckedChangeListener(null);
    cbPackView = null;
    ((CompoundButton) cbCouponView).setOnCheckedChangeListener(null);
    cbCouponView = null;
    ((CompoundButton) cbWeixinView).setOnCheckedChangeListener(null);
    cbWeixinView = null;
    ((CompoundButton) cbAlipayView).setOnCheckedChangeListener(null);
    cbAlipayView = null;
    btnIncreaseView.setOnClickListener(null);
    btnIncreaseView = null;
    btnDecreaseView.setOnClickListener(null);
    btnDecreaseView = null;
    ivMoneyinView.setOnClickListener(null);
    ivMoneyinView = null;
    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
    layoutUseCouponView.setOnClickListener(null);
    layoutUseCouponView = null;
    btnPayView.setOnClickListener(null);
    btnPayView = null;
  }
}
