/*
 * Binds the toolbar, title and share button from AppBaseActivity's layout to its fields, and
 * routes share clicks to target.onClick. Binding must happen on the UI thread after the content
 * view is set. unbind reverses every binding and may run only once.
 */
package com.lordavik.schoolbus.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;

/**
 * Handwritten in the generated style: binds the toolbar, title and share button that every
 * AppBaseActivity layout carries. Subclasses have no bindings of their own, so ButterKnife finds
 * this one through the superclass lookup.
 */
public class AppBaseActivity_ViewBinding implements Unbinder {
  private AppBaseActivity target;

  /**
   * Kept so unbind can detach the click listener after the target reference is cleared.
   */
  private View viewBtnshare;

  @UiThread
  public AppBaseActivity_ViewBinding(AppBaseActivity target) {
    // Lookups start at the decor view, so any view in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppBaseActivity_ViewBinding(final AppBaseActivity target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, makes the lookup fail with an exception naming the
    // field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnshare, "field 'btnshare' and method 'onClick'");
    target.btnshare = Utils.castView(view, R.id.btnshare, "field 'btnshare'", ImageView.class);
    viewBtnshare = view;
    // The debouncing listener drops repeated taps that arrive before the previous click has been
    // handled.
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
    AppBaseActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tv_title = null;
    target.btnshare = null;

    // Removing the listener drops the view's reference to the destroyed activity.
    viewBtnshare.setOnClickListener(null);
    viewBtnshare = null;
  }
}
