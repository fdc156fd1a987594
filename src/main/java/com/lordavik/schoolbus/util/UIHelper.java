/*
 * Starts the app's screens with their extras. Each show method builds an explicit Intent for one
 * activity, adds its arguments under the keys that activity uses, and passes it to the private
 * startActivity, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 * addFragmentToActivity places fragments, and showUserAvatar delegates to
 * ImageGalleryActivity.show.
 */
package com.lordavik.schoolbus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.ui.activity.CheckCodeActivity;
import com.lordavik.schoolbus.ui.activity.ImageGalleryActivity;
import com.lordavik.schoolbus.ui.activity.LoginActivity;
import com.lordavik.schoolbus.ui.activity.MainActivity;
import com.lordavik.schoolbus.ui.activity.PayActivity;
import com.lordavik.schoolbus.ui.activity.ReSetPWSActivity;
import com.lordavik.schoolbus.ui.activity.RegisterActivity;
import com.lordavik.schoolbus.ui.activity.SimpleBackActivity;
import com.lordavik.schoolbus.ui.activity.UserActivity;
import com.lordavik.schoolbus.ui.activity.UserInfoActivity;
import com.lordavik.schoolbus.ui.activity.WebActivity;

/**
 * 界面跳转帮助类
 */
public class UIHelper {

    /**
     * 将Fragment加入Activity的容器。提交是异步的，调用方可以在之后再设置Presenter。
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // commit throws IllegalStateException if the activity has already saved its state, because
        // it does not allow state loss.
        fragmentManager.beginTransaction().add(frameId, fragment).commit();
    }

    /**
     * 打开主界面，并关闭其上的所有界面，主界面按当前登录状态重新创建
     */
    public static void showMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Any activities above an existing MainActivity in the task are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(context, intent);
    }

    public static void showLoginActivity(Context context) {
        startActivity(context, new Intent(context, LoginActivity.class));
    }

    public static void showUserActivity(Context context) {
        startActivity(context, new Intent(context, UserActivity.class));
    }

    public static void showUserinfoActivity(Context context) {
        startActivity(context, new Intent(context, UserInfoActivity.class));
    }

    /**
     * @param ctype CheckCodeActivity.CType_Reg / CType_ReSet / CType_ChangeTel
     */
    public static void showCheckCodeActivity(Context context, int ctype) {
        Intent intent = new Intent(context, CheckCodeActivity.class);
        // The literal "ctype" key has no shared constant, unlike the BUNDLE_KEY_ARGS extras, so
        // the reader has to use the same string.
        intent.putExtra("ctype", ctype);
        startActivity(context, intent);
    }

    public static void showRegisterActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, RegisterActivity.class);
        // The caller's Bundle travels nested under a single extra. Unlike showReSetPWSActivity, a
        // null bundle is passed through as is.
        intent.putExtra(RegisterActivity.BUNDLE_KEY_ARGS, bundle);
        startActivity(context, intent);
    }

    /**
     * ReSetPWSActivity在onCreate中直接读取参数，所以总是带上一个Bundle
     */
    public static void showReSetPWSActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ReSetPWSActivity.class);
        intent.putExtra(ReSetPWSActivity.BUNDLE_KEY_ARGS, bundle != null ? bundle : new Bundle());
        startActivity(context, intent);
    }

    public static void showPayActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(PayActivity.BUNDLE_KEY_ARGS, bundle);
        startActivity(context, intent);
    }

    /**
     * @param url        相对于服务器地址的页面路径
     * @param titleResId 标题字符串资源
     */
    public static void showWebActivity(Context context, String url, int titleResId) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        // Both extras use literal keys, and titleresid carries a string resource id rather than
        // text.
        intent.putExtra("titleresid", titleResId);
        startActivity(context, intent);
    }

    public static void showSimpleBackActivity(Context context, SimpleBackPage page) {
        showSimpleBackActivity(context, page, null);
    }

    public static void showSimpleBackActivity(Context context, SimpleBackPage page, Bundle args) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        // The page's value is stored instead of the page object, so page has to be non-null.
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
        // When args is null the extra is left out entirely, not stored as null.
        if (args != null) {
            intent.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
        }
        startActivity(context, intent);
    }

    /**
     * 查看头像大图
     */
    public static void showUserAvatar(Context context, String url) {
        ImageGalleryActivity.show(context, url);
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws. Activity contexts stay in the current
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
