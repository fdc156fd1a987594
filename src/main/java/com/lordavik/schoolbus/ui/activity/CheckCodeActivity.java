/*
 * Hosts the verification-code screen for three flows: registration, password reset and changing
 * the phone number. The flow comes from the "ctype" intent extra. It is passed to the
 * CheckCodePresenter built around the CheckCodeFragment in initView, and it also picks the action
 * bar title.
 */
package com.lordavik.schoolbus.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.base.AppBaseActivity;
import com.lordavik.schoolbus.presenter.CheckCodePresenter;
import com.lordavik.schoolbus.ui.fragment.CheckCodeFragment;
import com.lordavik.schoolbus.util.UIHelper;

public class CheckCodeActivity extends AppBaseActivity {
    public static int CType_Reg = 0;//注册
    public static int CType_ReSet = 1;//重置密码
    public static int CType_ChangeTel = 2;//修改手机号码

    private int ctype = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so that any override the base class calls during creation
        // already sees the intent value; a missing extra means registration (0).
        ctype = getIntent().getIntExtra("ctype", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        CheckCodeFragment fragment = CheckCodeFragment.newInstance();
        UIHelper.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.fragment_container);
        // The presenter is not stored here; it is built with the fragment and the flow type.
        new CheckCodePresenter(fragment, ctype);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom;
    }

    @Override
    protected int getActionBarTitle() {
        // Any value other than 0, 1 or 2 falls back to the generic get-code title; e.g. ctype 1
        // gives the password-reset title.
        int id = R.string.login_get_code;
        if (ctype == CType_Reg)
            id = R.string.register_title;
        else if (ctype == CType_ReSet)
            id = R.string.register_findpws;
        else if (ctype == CType_ChangeTel)
            id = R.string.user_info_changetel;
        return id;
    }

    @Override
    protected String getShareInfo() {
        return "";
    }

    @Override
    public void initData() {

    }
}
