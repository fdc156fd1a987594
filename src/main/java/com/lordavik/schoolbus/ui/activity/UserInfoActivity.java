/*
 * Hosts the user information screen: initView hands an optional argument bundle from the Intent to
 * a UserInfoFragment, places it in the shared container and pairs it with a UserPresenter. The
 * caller can also set the action bar title through an int extra.
 */
package com.lordavik.schoolbus.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.base.AppBaseActivity;
import com.lordavik.schoolbus.presenter.UserPresenter;
import com.lordavik.schoolbus.ui.fragment.UserInfoFragment;
import com.lordavik.schoolbus.util.UIHelper;

public class UserInfoActivity extends AppBaseActivity {
    
    public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
    
        UserInfoFragment userInfoFragment = UserInfoFragment.newInstance();
    
        Bundle bundle=getIntent().getBundleExtra(BUNDLE_KEY_ARGS);
        if(bundle!=null){
            userInfoFragment.setArguments(bundle);
        }
        UIHelper.addFragmentToActivity(getSupportFragmentManager(), userInfoFragment, R.id.fragment_container);
       
        
        new UserPresenter( userInfoFragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom;
    }
    @Override
    protected int getActionBarTitle(){
        Intent intent=getIntent();
        // A caller passing, for example, R.string.register_title under "titleresid" gets that
        // title; without the extra the title falls back to user_info.
        return intent.getIntExtra("titleresid",R.string.user_info);
    }
  
    @Override
    protected String getShareInfo() {
        return "";
    }
}
