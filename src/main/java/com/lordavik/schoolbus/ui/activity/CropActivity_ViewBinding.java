/*
 * Wires CropActivity's crop and cancel views to its single onClick method and detaches them again
 * on unbind. The one-argument constructor looks both views up in the window's decor view. The
 * fields keep the views so that unbind can remove their listeners.
 */
package com.lordavik.schoolbus.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;

public class CropActivity_ViewBinding implements Unbinder {
  private CropActivity target;

  private View view2131296638;

  private View view2131296631;

  @UiThread
  public CropActivity_ViewBinding(CropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropActivity_ViewBinding(final CropActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the view is missing; the string names the bound method in that
    // error.
    view = Utils.findRequiredView(source, R.id.tv_crop, "method 'onClick'");
    view2131296638 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, then forwards the clicked view to
    // the shared onClick, which can tell the two views apart by that argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view2131296631 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws; the listeners are removed so the held views no longer call into the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296638.setOnClickListener(null);
    view2131296638 = null;
    view2131296631.setOnClickListener(null);
    view2131296631 = null;
  }
}
