/*
 * Hosts the payment screen: initView creates a PayFragment, hands it any argument bundle from the
 * launching Intent, places it in the shared container layout and pairs it with a PayPresenter. No
 * data is loaded here, and the share text is empty.
 */
package com.lordavik.schoolbus.ui.activity;

import android.os.Bundle;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.base.AppBaseActivity;
import com.lordavik.schoolbus.presenter.PayPresenter;
import com.lordavik.schoolbus.ui.fragment.PayFragment;
import com.lordavik.schoolbus.util.UIHelper;

public class PayActivity extends AppBaseActivity {
    
    public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
    
        PayFragment payFragment = PayFragment.newInstance();
    
        Bundle bundle=getIntent().getBundleExtra(BUNDLE_KEY_ARGS);
        // Arguments are forwarded only when the caller supplied the bundle extra.
        if(bundle!=null){
            payFragment.setArguments(bundle);
        }
        UIHelper.addFragmentToActivity(getSupportFragmentManager(), payFragment, R.id.fragment_container);
       
        
        new PayPresenter(payFragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom;
    }


    @Override
    protected String getShareInfo() {
        return "";
    }
}
