/*
 * Binds RadarFragment's RadarView to mRadar and sends debounced clicks on the cancel button to
 * cancel(); unbind clears both and throws if it is called again.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.widget.RadarView;

public class RadarFragment_ViewBinding implements Unbinder {
  private RadarFragment target;

  private View view2131296302;

  @UiThread
  public RadarFragment_ViewBinding(final RadarFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a RadarView.
    target.mRadar = Utils.findRequiredViewAsType(source, R.id.radar, "field 'mRadar'", RadarView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    view2131296302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RadarFragment target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadar = null;

    // The cancel button stops calling into the fragment.
    view2131296302.setOnClickListener(null);
    view2131296302 = null;
  }
}
