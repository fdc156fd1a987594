/*
 * Shows the user module by placing a UserFragment in the shared container layout; unlike the other
 * screens here it passes no arguments, creates no presenter and returns false from hasActionBar,
 * although it still supplies a title resource.
 */
package com.lordavik.schoolbus.ui.activity;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.base.AppBaseActivity;
import com.lordavik.schoolbus.ui.fragment.UserFragment;
import com.lordavik.schoolbus.util.UIHelper;

public class UserActivity extends AppBaseActivity {

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        UserFragment userFragment = UserFragment.newInstance();
        UIHelper.addFragmentToActivity(getSupportFragmentManager(), userFragment, R.id.fragment_container);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom;
    }
    @Override
    protected int getActionBarTitle(){
        return R.string.user_module;
    }
    @Override
    protected boolean hasActionBar(){
        return false;
    }
    @Override
    protected String getShareInfo() {
        return "";
    }
}
