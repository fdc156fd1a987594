/*
 * Base activity that installs a bound Toolbar as the action bar, sets its title and back arrow,
 * and offers a share button. Subclasses set the link with setShareBtn and the title and
 * description with setShareInfo. A tap on the button builds a web share with the app logo as
 * thumbnail and opens a chooser, and umShareListener reports the outcome by toast. The Toolbar,
 * title and share views come from ButterKnife binding.
 */
package com.lordavik.schoolbus.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.BaseActivity;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public abstract class AppBaseActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.tv_title)
    protected TextView tv_title;
    @BindView(R.id.btnshare)
    protected ImageView btnshare;
    protected ActionBar mActionBar;
    /**
     * These default to empty strings so the length checks in onClick work before any setter is
     * called.
     */
    protected String shareurl = "";
    protected String sharetitle = "";
    protected String sharedes = "";


    /**
     * 是否有ActionBar
     *
     * @return true:有，false：没有
     */
    protected boolean hasActionBar() {
        return getSupportActionBar() != null;
    }

    /**
     * 是否有自定义标题
     */
    protected boolean hasCustomTitle() {
        return tv_title != null;
    }


    @Override
    protected void initActionBar() {
        if (toolbar != null) {
            // The navigation icon hook runs before the Toolbar becomes the action bar.
            setNavigationIcon();
            setSupportActionBar(toolbar);
        }

        mActionBar = getSupportActionBar();
        initActionBar(mActionBar);
    }

    /**
     * 设置分享按钮链接
     */
    protected void setShareBtn(String shareurl) {
        this.shareurl = shareurl;
        // Needs btnshare to be bound; the button keeps the visibility set in the layout until this
        // is called.
        btnshare.setVisibility(View.VISIBLE);
    }


    /**
     * 设置标题
     *
     * @param titleResId 标题资源ID
     */
    protected void setActionBarTitle(int titleResId) {
        if (titleResId != 0) {
            setActionBarTitle(getString(titleResId));
        }
    }

    /**
     * 设置分享标题与描述，格式为"标题^描述"
     */
    public void setShareInfo(String str) {
        try {
            // The caret is escaped because split takes a regex. "News^Today" gives title News and
            // description Today. "A^B^C", or "A^" (the trailing empty part is dropped, leaving one
            // part), leaves both fields unchanged. A null str does the same, because its exception
            // is swallowed.
            String[] parts = str.split("\\^");
            if (parts.length == 2) {
                sharetitle = parts[0];
                sharedes = parts[1];
            }
        } catch (Exception ex) {
        }
    }

    @OnClick({R.id.btnshare})
    public void onClick(View view) {
        // Before sharing, a title or description of two characters or fewer is replaced with a
        // fixed default text.
        if (view.getId() == R.id.btnshare) {
            // share
            if (sharetitle.length() <= 2) {
                sharetitle = "校园小白";
            }
            if (sharedes.length() <= 2) {
                sharedes = "校园小白";
            }
            UMWeb web = new UMWeb(shareurl);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_xblogo);
            UMImage image = new UMImage(this, bm);//资源文件
            web.setTitle(sharetitle);//标题
            web.setDescription(sharedes);//描述
            web.setThumb(image);  //缩略图
            // Offers four targets in the chooser; umShareListener receives the result.
            new ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .setCallback(umShareListener).open();


        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setActionBarTitle(String title) {
        // An empty or null title falls back to the app name. When tv_title is bound, it gets the
        // text instead of the action bar's own title.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        if (hasActionBar()) {
            if (hasCustomTitle()) {
                tv_title.setText(title);
            } else {
                mActionBar.setTitle(title);
            }
        }
    }

    /**
     * 初始化ActionBar，子类继承后可以添加特有的ActionBar,或者特有的自定义的标题效果
     */
    protected void initActionBar(ActionBar bar) {
        if (bar == null) {
            return;
        }
        if (hasActionBar()) {
            setActionBarTitle(getActionBarTitle());
            // Turns off the action bar's built-in title text, leaving any title shown through
            // tv_title.
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
        } else {
            bar.hide();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        if (menuItemId == android.R.id.home) {
            // Home, the up arrow, acts as back, and the event still goes on to super.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取默认ActionBarTitle
     */
    protected int getActionBarTitle() {
        return R.string.app_name;
    }

    /**
     * 设置Toolbar的导航图标
     */
    protected void setNavigationIcon() {
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastHelper.toast("分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastHelper.toast("分享失败啦");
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
}
