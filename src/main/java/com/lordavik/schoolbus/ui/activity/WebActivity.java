/*
 * Shows a web page from the Intent's "url" extra in a WebViewFragment and, for pages other than
 * list pages, adds a share button whose link is built from that url. The title comes from an
 * optional int extra.
 */
package com.lordavik.schoolbus.ui.activity;

import android.content.Intent;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.base.AppBaseActivity;
import com.lordavik.schoolbus.ui.fragment.WebViewFragment;
import com.lordavik.schoolbus.util.UIHelper;

public class WebActivity extends AppBaseActivity {
    private int titleresid= R.string.app_name;
    private String weburl="";
    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        Intent intent=getIntent();
        weburl=intent.getStringExtra("url");
        // A missing or empty url skips the share button; a null url is still handed on to the
        // fragment below.
        if(weburl!=null&&weburl.length()>0){
            // list pages get no share button
            if(weburl.indexOf("infolist.aspx")>=0){

            }else{
                // The whole url, query included, is appended to the fixed share prefix.
                setShareBtn("http://share.example/"+weburl);
            }
        }
        WebViewFragment webFragment = WebViewFragment.newInstance(weburl, WebActivity.this);

        UIHelper.addFragmentToActivity(getSupportFragmentManager(), webFragment, R.id.fragment_container);
    }

    @Override
    protected int getActionBarTitle(){
        Intent intent=getIntent();
        return intent.getIntExtra("titleresid",R.string.app_name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom;
    }
    @Override
    protected boolean hasActionBar(){
        return true;
    }
    @Override
    protected String getShareInfo() {
        return "";
    }
    
}
