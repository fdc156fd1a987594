/*
 * Assorted UI helpers: a GPS prompt that opens location settings and is not shown twice at once, a
 * lock-screen check, soft-keyboard show and hide, half-up decimal formatting, two non-cancelable
 * message dialogs that report the choice through ICallBack, and the screen width in pixels. The
 * only shared state is the weak reference to the last GPS prompt.
 */
package com.lordavik.schoolbus.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lordavik.schoolbus.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 常用工具方法
 */
public class Utils {

    /**
     * 正在显示的开启定位提示框，避免重复弹出
     */
    private static WeakReference<AlertDialog> gpsDialog;

    /**
     * GPS未开启时提示用户前往系统设置开启
     */
    public static void openGPS(final Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // It returns at once when GPS is enabled, so repeated calls cost little.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }
        // The weak reference lets the dialog and its context be collected after dismissal. A
        // cleared or hidden dialog allows a new prompt.
        AlertDialog showing = gpsDialog != null ? gpsDialog.get() : null;
        if (showing != null && showing.isShowing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.gps_title)
                .setMessage(R.string.gps_message)
                .setPositiveButton(R.string.gps_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Settings are opened with the same context that was used to build the
                        // dialog.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The dialog is stored before show, so a second call made while it is displayed finds it
        // and returns.
        gpsDialog = new WeakReference<>(dialog);
        dialog.show();
    }

    /**
     * 是否处于锁屏状态
     */
    public static boolean inKeyguardRestrictedInputMode(Context context) {
        // 界面已销毁(无context)时视同锁屏, 不再查车
        if (context == null)
            return true;
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The result is true while the keyguard is shown.
        return km.inKeyguardRestrictedInputMode();
    }

    public static void hideSoftInput(View view) {
        // The view's window token is used, so the view has to be attached. Flag 0 hides the
        // keyboard however it was opened.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request the system may ignore, and the view needs input focus
        // for it to take effect.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 四舍五入保留scale位小数，如formatDouble(12.345, 2)得到"12.35"，formatDouble(20, 2)得到"20.00"
     */
    public static String formatDouble(double value, int scale) {
        // BigDecimal.valueOf works from the double's shortest decimal string, so 12.345 rounds up
        // instead of down as its binary value would. HALF_UP rounds away from zero, so -1.5 at
        // scale 0 gives "-2".
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 确认对话框：确定回调doAction(true)，取消回调doAction(false)
     */
    public static void ShowMsg(String msg, Context context, final ICallBack callBack) {
        // setCancelable(false) stops back and outside touches from closing the dialog, so it
        // closes only through a button, and each button calls doAction.
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_tip)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.doAction(true);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.doAction(false);
                    }
                })
                .show();
    }

    /**
     * 提示对话框：只有确定按钮，点击后回调doAction(true)
     */
    public static void ShowMsgCheck(String msg, Context context, final ICallBack callBack) {
        // Same non-cancelable behaviour with a single button, and callBack has to be non-null when
        // it is tapped.
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_tip)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.doAction(true);
                    }
                })
                .show();
    }

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenWidth(Context context) {
        // The width comes from the current configuration, so it changes with rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
