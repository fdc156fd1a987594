/*
 * Shows toasts through one shared Toast held by the ToastManager enum, so a new message replaces
 * the one on screen rather than queuing behind it. The static toast methods drop empty text or a
 * zero resource id, default to a short duration, and forward to ToastManager.builder.
 */
package com.lordavik.schoolbus.androidlib.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * 统一的Toast操作MyToast
 *
 */
public class ToastHelper {

    /**
     * 显示Toast
     *
     * @param text 文本
     */
    public static void toast(String text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastManager.builder.display(text, duration);
    }

    /**
     * 显示Toast
     *
     * @param resId 文本资源ID
     */
    public static void toast(int resId, int duration) {
        if (resId == 0) {
            return;
        }
        ToastManager.builder.display(resId, duration);
    }

    public static void toast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void toast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public enum ToastManager {
        builder;

        private Toast toast;
        private View view;

        /**
         * Must run once before any display call, because display uses the toast built here; it
         * borrows a default toast view so that setText has a message view to fill.
         */
        public void init(Context context) {
            view = Toast.makeText(context, "", Toast.LENGTH_SHORT).getView();
            toast = new Toast(context);
            toast.setView(view);
        }

        public void display(CharSequence text, int duration) {
            toast.setText(text);
            toast.setDuration(duration);
            toast.show();
        }

        public void display(int resId, int duration) {
            toast.setText(resId);
            toast.setDuration(duration);
            toast.show();
        }
    }
}
