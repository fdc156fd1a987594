/*
 * Binds OrderDetFragment to its layout. The constructor finds each view by id, casts it and stores
 * it in the fragment's package-private field. It also wires the driver phone label, the share
 * button and the cancel button to onDrivertel, onPayOrder and onOrdercannel. unbind reverses this:
 * it nulls the fields, removes the click listeners and works only once per binding. Ids, field
 * names and method names here must match the @BindView and @OnClick annotations in
 * OrderDetFragment.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;
import com.example.xlhratingbar_lib.XLHRatingBar;

public class OrderDetFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind detects this and throws.
   */
  private OrderDetFragment target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * fragment's fields have been nulled.
   */
  private View drivertelView;
  private View payOrderView;
  private View ordercannelView;

  @UiThread
  public OrderDetFragment_ViewBinding(final OrderDetFragment target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field when the id is missing from the layout or the view has
    // another type. A layout change therefore fails at bind time rather than later as a null
    // field.
    target.tv_ordercode = Utils.findRequiredViewAsType(source, R.id.tv_ordercode, "field 'tv_ordercode'", TextView.class);
    target.tv_orderdate = Utils.findRequiredViewAsType(source, R.id.tv_orderdate, "field 'tv_orderdate'", TextView.class);
    target.tv_orderstatus = Utils.findRequiredViewAsType(source, R.id.tv_orderstatus, "field 'tv_orderstatus'", TextView.class);
    target.tv_orderschool = Utils.findRequiredViewAsType(source, R.id.tv_orderschool, "field 'tv_orderschool'", TextView.class);
    target.tv_ordertype = Utils.findRequiredViewAsType(source, R.id.tv_ordertype, "field 'tv_ordertype'", TextView.class);
    target.tv_ordermoneys = Utils.findRequiredViewAsType(source, R.id.tv_ordermoneys, "field 'tv_ordermoneys'", TextView.class);
    target.tv_ordercart = Utils.findRequiredViewAsType(source, R.id.tv_ordercart, "field 'tv_ordercart'", TextView.class);
    target.tv_orderdriver = Utils.findRequiredViewAsType(source, R.id.tv_orderdriver, "field 'tv_orderdriver'", TextView.class);
    target.rb_attitude = Utils.findRequiredViewAsType(source, R.id.rb_attitude, "field 'rb_attitude'", XLHRatingBar.class);
    target.rb_route = Utils.findRequiredViewAsType(source, R.id.rb_route, "field 'rb_route'", XLHRatingBar.class);
    target.rb_convenient = Utils.findRequiredViewAsType(source, R.id.rb_convenient, "field 'rb_convenient'", XLHRatingBar.class);
    target.tv_ordercommoninfo = Utils.findRequiredViewAsType(source, R.id.tv_ordercommoninfo, "field 'tv_ordercommoninfo'", TextView.class);
    // The view is found first and cast afterwards because it serves both as a field and as a click
    // source. The message names both, so a failure points at the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_orderdrivertel, "field 'tv_orderdrivertel' and method 'onDrivertel'");
    target.tv_orderdrivertel = Utils.castView(view, R.id.tv_orderdrivertel, "field 'tv_orderdrivertel'", TextView.class);
    drivertelView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly. A double tap
    // therefore dials, pays or cancels only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDrivertel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btn_share' and method 'onPayOrder'");
    target.btn_share = Utils.castView(view, R.id.btn_share, "field 'btn_share'", Button.class);
    payOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ordercannel, "field 'btn_ordercannel' and method 'onOrdercannel'");
    target.btn_ordercannel = Utils.castView(view, R.id.btn_ordercannel, "field 'btn_ordercannel'", Button.class);
    ordercannelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrdercannel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The binding is cleared before the fields are nulled, so a repeated call hits the exception
    // instead of touching views again.
    OrderDetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_ordercode = null;
    target.tv_orderdate = null;
    target.tv_orderstatus = null;
    target.tv_orderschool = null;
    target.tv_ordertype = null;
    target.tv_ordermoneys = null;
    target.tv_ordercart = null;
    target.tv_orderdriver = null;
    target.rb_attitude = null;
    target.rb_route = null;
    target.rb_convenient = null;
    target.tv_ordercommoninfo = null;
    target.tv_orderdrivertel = null;
    target.btn_share = null;
    target.btn_ordercannel = null;

    // The saved view references are used here because the fragment's own fields were already set
    // to null above.
    drivertelView.setOnClickListener(null);
    drivertelView = null;
    payOrderView.setOnClickListener(null);
    payOrderView = null;
    ordercannelView.setOnClickListener(null);
    ordercannelView = null;
  }
}
