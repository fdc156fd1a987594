/*
 * Binds MainFragment's map, text, mask, station panel and buttons to its fields and sends clicks
 * to two handlers. btn_call is both a field and a click source and calls onCallCar with no
 * argument; four other buttons share onClick(v), which must tell them apart by the view's id.
 * Every clickable view is kept in a field so that unbind can remove its listener. unbind clears
 * the six fields, the five listeners and target, and throws if it is called again.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.lordavik.schoolbus.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View view2131296301;

  private View view2131296315;

  private View view2131296321;

  private View view2131296323;

  private View view2131296306;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    // findRequiredView fetches the view once; castView then checks that it is a Button before the
    // field is set, and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.btn_call, "field 'btn_call' and method 'onCallCar'");
    target.btn_call = Utils.castView(view, R.id.btn_call, "field 'btn_call'", Button.class);
    view2131296301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler takes no view, so this listener serves only btn_call.
        target.onCallCar();
      }
    });
    target.logtxt = Utils.findRequiredViewAsType(source, R.id.logtxt, "field 'logtxt'", TextView.class);
    // mask is bound as a plain View, so any view type under this id is accepted.
    target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    target.ll_stationselect = Utils.findRequiredViewAsType(source, R.id.ll_stationselect, "field 'll_stationselect'", LinearLayout.class);
    target.gird_station = Utils.findRequiredViewAsType(source, R.id.gird_station, "field 'gird_station'", GridView.class);
    // The location, refresh, service and close-panel buttons all send clicks to onClick(v).
    view = Utils.findRequiredView(source, R.id.btn_loc, "method 'onClick'");
    view2131296315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_refresh, "method 'onClick'");
    view2131296321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_service, "method 'onClick'");
    view2131296323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close_stationselect, "method 'onClick'");
    view2131296306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // target doubles as the bound flag, so a repeat unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.btn_call = null;
    target.logtxt = null;
    target.mask = null;
    target.ll_stationselect = null;
    target.gird_station = null;

    // Removing each listener lets the views drop their reference to the fragment.
    view2131296301.setOnClickListener(null);
    view2131296301 = null;
    view2131296315.setOnClickListener(null);
    view2131296315 = null;
    view2131296321.setOnClickListener(null);
    view2131296321 = null;
    view2131296323.setOnClickListener(null);
    view2131296323 = null;
    view2131296306.setOnClickListener(null);
    view2131296306 = null;
  }
}
