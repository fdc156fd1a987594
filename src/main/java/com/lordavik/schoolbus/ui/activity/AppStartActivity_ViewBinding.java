/*
 * Binds AppStartActivity's mBanner to the R.id.banner view and clears that field again on unbind.
 * The one-argument constructor looks the view up from the activity window's decor view; unbind may
 * be called only once.
 */
package com.lordavik.schoolbus.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.convenientbanner.ConvenientBanner;

public class AppStartActivity_ViewBinding implements Unbinder {
    private AppStartActivity target;

    @UiThread
    public AppStartActivity_ViewBinding(AppStartActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppStartActivity_ViewBinding(AppStartActivity target, View source) {
        this.target = target;

        // Throws if no view with this id exists or it is not a ConvenientBanner; the string names
        // the field in that error.
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'",
                ConvenientBanner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppStartActivity target = this.target;
        // A second unbind throws instead of silently doing nothing; target is nulled before the
        // field, so the binding already reads as cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBanner = null;
    }
}
