/*
 * Shows a server page in a WebView with JavaScript and DOM storage enabled, using the relative
 * path given to newInstance. initBundle reads the path, initWidget sets up the view, progress bar,
 * title callback and back-key handling, and initData then loads the address built by getPageUrl,
 * so initWidget has to run before initData. The activity passed to newInstance receives each page
 * title as share info, and onDestroy stops and releases the WebView.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lordavik.schoolbus.AppConfig;
import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.BaseFragment;
import com.lordavik.schoolbus.base.AppBaseActivity;

/**
 * 网页:地址为服务器地址+页面地址+用户校验参数
 */
public class WebViewFragment extends BaseFragment {
    private static final String KEY_URL = "url";

    private WebView mWebView;
    private ProgressBar mProgress;
    private String mUrl = "";
    /**
     * Assigned directly by newInstance rather than stored in the arguments bundle. When it is null
     * the share update is skipped.
     */
    private AppBaseActivity mActivity;

    public static WebViewFragment newInstance(String url, AppBaseActivity activity) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            // The empty default keeps getPageUrl from inserting "null" when the key is absent.
            mUrl = bundle.getString(KEY_URL, "");
        }
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mWebView = (WebView) root.findViewById(R.id.webview);
        mProgress = (ProgressBar) root.findViewById(R.id.web_progress);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
                // The bar hides once progress reaches 100 and reappears when a new load reports a
                // lower value.
                mProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                //页面标题作为分享的标题与描述
                if (mActivity != null && title != null) {
                    // The same title is placed on both sides of the "^" separator that
                    // setShareInfo receives.
                    mActivity.setShareInfo(title + "^" + title);
                }
            }
        });
        //返回键先回退网页
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While there is history, the back key is consumed on both down and up, but only
                // the up event navigates, so one press steps back exactly one page. With no
                // history the key falls through to the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mWebView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mWebView.loadUrl(getPageUrl());
    }

    private String getPageUrl() {
        // Base URL, relative path and the login user's GetUrlCode suffix are concatenated with no
        // separator added, so the path has to join cleanly with both neighbours.
        return AppConfig.getBaseUrl() + mUrl + AppContext.getInstance().getLoginUser().GetUrlCode();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            // Clearing the field after destroy makes a repeated onDestroy skip this block.
            mWebView = null;
        }
        super.onDestroy();
    }
}
