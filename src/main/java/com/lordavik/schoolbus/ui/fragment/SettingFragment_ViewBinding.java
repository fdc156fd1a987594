/*
 * Butter Knife binding for SettingFragment. The constructor finds the version label and the two
 * clickable rows in the inflated view, and routes both rows to onCliem through debouncing
 * listeners. The target and both row views are kept in fields so that unbind can null the label
 * and detach the listeners later. Unbind can be called only once.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View layoutLogoutView;

  private View layoutModifypwsView;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the description string names
    // the field or method in that error.
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_logout, "method 'onCliem'");
    layoutLogoutView = view;
    // The debouncing listener ignores repeat taps that arrive in quick succession, so a double tap
    // calls onCliem once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCliem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_modifypws, "method 'onCliem'");
    layoutModifypwsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCliem(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // A second unbind finds target already null and throws, which makes cleanup a one-time call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_version = null;

    // The listeners are removed because the anonymous listener classes capture the fragment and
    // would otherwise keep it reachable from the views.
    layoutLogoutView.setOnClickListener(null);
    layoutLogoutView = null;
    layoutModifypwsView.setOnClickListener(null);
    layoutModifypwsView = null;
  }
}
