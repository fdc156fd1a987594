/*
 * Hosts the password reset screen, used both for finding and for modifying a password. onCreate
 * reads the ismodify flag from the Intent's argument bundle, and that flag later picks the action
 * bar title. initView forwards the same bundle to a ReSetPWSFragment driven by a
 * RegisterPresenter.
 */
package com.lordavik.schoolbus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.base.AppBaseActivity;
import com.lordavik.schoolbus.presenter.RegisterPresenter;
import com.lordavik.schoolbus.ui.fragment.ReSetPWSFragment;
import com.lordavik.schoolbus.util.UIHelper;

public class ReSetPWSActivity extends AppBaseActivity {
    
    public static  final String BUNDLE_KEY_ARGS="ReSetPWSActivity";
    /**
     * 1 means modify; any other value, including the default 0, means find.
     */
    int ismodify=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
       
        Intent intent=getIntent();
        Bundle argsBundle=intent.getBundleExtra(BUNDLE_KEY_ARGS);
        // Read before super.onCreate so the flag is already set if base-class setup asks for the
        // title; the caller must supply this bundle extra.
        ismodify=argsBundle.getInt("ismodify",0);
    
    
    
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        ReSetPWSFragment reSetPWSFragment = ReSetPWSFragment.newInstance();
  
        reSetPWSFragment.setArguments(getIntent().getBundleExtra(BUNDLE_KEY_ARGS));
    
        UIHelper.addFragmentToActivity(getSupportFragmentManager(), reSetPWSFragment, R.id.fragment_container);
        new RegisterPresenter( reSetPWSFragment);
    
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom;
    }
    @Override
    protected int getActionBarTitle(){
        if(ismodify==1){
            return R.string.register_modifypws;
        }else{
            return R.string.register_findpws;
        }
    }
  
    @Override
    protected String getShareInfo() {
        return "";
    }
}
