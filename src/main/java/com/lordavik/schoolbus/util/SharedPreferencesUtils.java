/*
 * Reads and writes boolean values in the app's private preferences file named by
 * AppConfig.PREF_FILE, opening the preferences through the given context on each call.
 */
package com.lordavik.schoolbus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordavik.schoolbus.AppConfig;

/**
 * 偏好设置读写, 文件名 AppConfig.PREF_FILE
 */
public class SharedPreferencesUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(AppConfig.PREF_FILE, Context.MODE_PRIVATE);
    }

    public static boolean get(String key, boolean defValue, Context context) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void set(String key, boolean value, Context context) {
        // apply writes to disk asynchronously, but later reads in the same process see the new
        // value immediately.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
