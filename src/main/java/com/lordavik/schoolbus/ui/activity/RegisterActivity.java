/*
 * Hosts the registration screen: initView builds a RegisterFragment, passes it the optional
 * argument bundle from the Intent, adds it to the container of the shared layout and attaches a
 * RegisterPresenter, the same presenter class the password reset screen uses.
 */
package com.lordavik.schoolbus.ui.activity;

import android.os.Bundle;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.base.AppBaseActivity;
import com.lordavik.schoolbus.presenter.RegisterPresenter;
import com.lordavik.schoolbus.ui.fragment.RegisterFragment;
import com.lordavik.schoolbus.util.UIHelper;

public class RegisterActivity extends AppBaseActivity {
    
    public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
    
        RegisterFragment registerFragment = RegisterFragment.newInstance();
    
        Bundle bundle=getIntent().getBundleExtra(BUNDLE_KEY_ARGS);
        if(bundle!=null){
            registerFragment.setArguments(bundle);
        }
        UIHelper.addFragmentToActivity(getSupportFragmentManager(), registerFragment, R.id.fragment_container);
       
        
        // The presenter is created with the fragment and not stored here, so the activity keeps no
        // reference to it.
        new RegisterPresenter(registerFragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom;
    }
    @Override
    protected int getActionBarTitle(){
        return R.string.register_title;
    }
  
    @Override
    protected String getShareInfo() {
        return "";
    }
}
