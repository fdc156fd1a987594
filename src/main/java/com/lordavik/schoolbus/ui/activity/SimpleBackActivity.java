/*
 * Hosts a single fragment chosen by an integer page value from the launching Intent and titles the
 * action bar from the matching SimpleBackPage. init takes the page value from the Intent unless a
 * subclass already set mPageValue, registers with EventBus, and then calls initFromIntent, which
 * creates the fragment, gives it any argument Bundle and adds it to the container. Posted
 * EventAction objects either ask the hosted OrderFragment to reload or open a share panel whose
 * outcome reaches umShareListener. onActivityResult passes results on to UMShareAPI, and
 * startActivity hides the soft keyboard before navigating.
 */
package com.lordavik.schoolbus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.base.AppBaseActivity;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.ui.fragment.OrderFragment;
import com.lordavik.schoolbus.util.UIHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SimpleBackActivity extends AppBaseActivity {
    /**
     * Callers put the fragment's argument Bundle under BUNDLE_KEY_ARGS and the SimpleBackPage
     * value under BUNDLE_KEY_PAGE.
     */
    public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";
    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    /**
     * -1 means no page has been chosen yet, so a subclass that sets this before init skips the
     * Intent lookup.
     */
    protected int mPageValue = -1;
    protected WeakReference<Fragment> mFragment;
    /**
     * Strong reference to the same fragment that mFragment wraps; the event handler reads this
     * one.
     */
    protected Fragment fragment;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // From here on, every EventAction posted on the default bus reaches onEventMainThread.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // A missing extra yields 0, so an Intent without BUNDLE_KEY_PAGE shows the page whose
        // value is 0.
        if (mPageValue == -1) mPageValue = intent.getIntExtra(BUNDLE_KEY_PAGE, 0);

        initFromIntent(mPageValue, intent);
    }

    @Subscribe
    public void onEventMainThread(EventAction event) {
        // The catch below logs any failure, so a bad event never ends the activity.
        try {
            if (event.action == EventActionEnum.Order_ReLoad) {
                // If the hosted fragment is not an OrderFragment, this cast throws
                // ClassCastException, which the catch logs.
                OrderFragment orderFrag = ((OrderFragment) fragment);
                if (orderFrag != null) {
                    orderFrag.requestData();
                }
            } else if (event.action == EventActionEnum.UMShare) {
                // The app icon resource is decoded again on every share and used as the thumbnail.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_xblogo);
                UMImage thumb = new UMImage(this, bmp);
                // event.contents becomes the link of the shared web page.
                UMWeb web = new UMWeb(event.contents);
                // The title and description are fixed; only the link changes from one event to the
                // next.
                web.setTitle("\"校园小白\"APP上线了!");//标题
                web.setDescription("下载APP,免费乘坐!");//描述
                web.setThumb(thumb);
                // The panel offers five platforms, and the result of each share attempt goes to
                // umShareListener.
                new ShareAction(this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .open();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("jump",e.toString());
        }

    }
    /**
     * Toasts on success and on error and does nothing on cancel or start.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastHelper.toast("分享成功啦");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastHelper.toast("分享失败啦");
            // The SDK may pass a null Throwable, so the message is logged only when one is
            // present.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the results of the activities it launches to finish its flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * 从Intent中初始化所要展示的Fragment
     */
    protected void initFromIntent(int key, Intent data) {
        // A null Intent is rejected before any lookup.
        if (data == null) {
            throw new RuntimeException("you must provide a page info to display");
        }
        // The lookup uses mPageValue; when called from init this is the same value as key.
        SimpleBackPage page = SimpleBackPage.getPageByValue(mPageValue);
        if (page != null) {
            setActionBarTitle(page.getTitle());
        } else {
            throw new IllegalArgumentException("can not find page by value:" + key);
        }
        try {
            // newInstance needs a public no-argument constructor; that failure and any later one
            // are rethrown as IllegalArgumentException naming the key.
            Fragment fragment = (Fragment) page.getClz().newInstance();
            // Without a Bundle the fragment keeps no arguments.
            Bundle args = getIntent().getBundleExtra(BUNDLE_KEY_ARGS);
            if (args != null) {
                fragment.setArguments(args);
            }
            // Stored before the fragment is added so that the event handler can reach it.
            this.fragment = fragment;
            // 添加Fragment
            UIHelper.addFragmentToActivity(getSupportFragmentManager()
                    , fragment, R.id.fragment_container);
            mFragment = new WeakReference<>(fragment);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("generate fragment error. by value:" + key);
        }
    }
    @Override
    protected int getLayoutId() {
        // The layout must contain R.id.fragment_container, because initFromIntent adds the
        // fragment to it.
        return R.layout.activity_custom;
    }


    @Override
    protected String getShareInfo() {
        return "13123" ;
    }

    @Override
    public void startActivity(Intent intent) {
        // Focus is cleared and the keyboard hidden first so it does not stay open over the next
        // screen; with no focused view nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.startActivity(intent);
    }
}
