/*
 * Hosts the login screen: initView places a new LoginFragment in the fragment container and builds
 * a LoginPresenter around it, and the screen has no action bar.
 */
package com.lordavik.schoolbus.ui.activity;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.base.AppBaseActivity;
import com.lordavik.schoolbus.presenter.LoginPresenter;
import com.lordavik.schoolbus.ui.fragment.LoginFragment;
import com.lordavik.schoolbus.util.UIHelper;

public class LoginActivity extends AppBaseActivity {
    @Override
    public void initView() {
        LoginFragment fragment = LoginFragment.newInstance();
        UIHelper.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.fragment_container);
        new LoginPresenter(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom;
    }

    @Override
    public void initData() {

    }

    @Override
    protected String getShareInfo() {
        return "";
    }

    /**
     * Returns false so this screen shows no action bar.
     */
    protected boolean hasActionBar() {
        return false;
    }
}
