/*
 * Holds app-wide constants and a singleton that keeps key-value settings in a Properties file
 * named config inside the app's private config directory. Every read loads the whole file again.
 * set and remove each read the file, change the values and rewrite the full file, so no separate
 * save step is needed.
 */
package com.lordavik.schoolbus;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
public class AppConfig {

    public static final String APP_CONFIG = "config";
    public static final String PREF_FILE="schoolbus_pref";

    public static final String CHECKKEY="YOUR_CHECK_KEY";//验证串

    public static final String WeiXinPay_Appid="YOUR_WEIXIN_APP_ID";

    public static final String BASE_URL="http://schoolbus.example/";//线上

    // 服务器地址:系统属性 schoolbus.base_url 可指向别的服务器,默认 BASE_URL
    public static String getBaseUrl() {
        return System.getProperty("schoolbus.base_url", BASE_URL);
    }


    public static final String BUGLY_APP_ID="YOUR_BUGLY_APP_ID";//腾讯bugly
    public static final int PAGE_SIZE = 20;// 默认分页大小

    public static final float ZOOM_LEVEL = 17f;

    private Context mContext;
    private static AppConfig mAppConfig;

    /**
     * Creates the single instance on first call and keeps that first context; contexts passed on
     * later calls are ignored.
     */
    public static AppConfig getAppConfig(Context context) {
        if (mAppConfig == null) {
            mAppConfig = new AppConfig();
            mAppConfig.mContext = context;
        }
        return mAppConfig;
    }

    /**
     * Returns null when the key is absent; the result of get() itself is never null.
     */
    public String get(String key) {
        Properties props = get();
        return (props != null) ? props.getProperty(key) : null;
    }

    /**
     * A missing or unreadable file gives an empty Properties, because load errors are swallowed.
     * The close in finally tolerates a stream that was never opened.
     */
    public Properties get() {
        FileInputStream fis = null;
        Properties props = new Properties();
        try {
            // 读取app_config目录下的config
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            fis = new FileInputStream(dirConf.getPath() + File.separator
                    + APP_CONFIG);

            props.load(fis);
        } catch (Exception e) {
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    /**
     * Each call reloads the file, drops the named keys and rewrites the whole file.
     */
    public void remove(String... key) {
        Properties props = get();
        for (String k : key)
            props.remove(k);
        setProps(props);
    }

    /**
     * Overwrites the file completely with p, so any key missing from p is lost; write failures are
     * only printed.
     */
    private void setProps(Properties p) {
        FileOutputStream fos = null;
        try {
            // 把config建在app_config的目录下
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            File conf = new File(dirConf, APP_CONFIG);
            fos = new FileOutputStream(conf);

            p.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Merges ps over the current values, with entries in ps replacing existing keys, then rewrites
     * the file.
     */
    public void set(Properties ps) {
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    public static final String CONFIG_FILE = "com_config";

}
