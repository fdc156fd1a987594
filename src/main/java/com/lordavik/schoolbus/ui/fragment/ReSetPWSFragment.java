/*
 * Collects a new password twice, plus the current one when ismodify is 1, checks them locally and
 * passes them to the presenter's resetpws together with a phone number and a code. In reset mode
 * the phone and code come from the arguments bundle, and the code can later be replaced through
 * saveCode. In modify mode the phone comes from the logged-in user and the code is sent empty. The
 * IME Done action on the confirm field and the btn_register click both run the same register
 * checks.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.base.BaseMvpFragment;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.contract.RegisterContract;
import com.lordavik.schoolbus.util.UIHelper;
import com.lordavik.schoolbus.util.Utils;

/**
 * 重置密码
 */
public class ReSetPWSFragment extends BaseMvpFragment<RegisterContract.Presenter> implements RegisterContract.View {
    @BindView(R.id.edt_pwd)
    EditText edt_pwd;
    @BindView(R.id.edt_confirm)
    EditText edt_confirm;

    @BindView(R.id.edt_pwd_old)
    EditText edt_pwd_old;

    private String mTel;
    private String mCode;
    //1为 修改密码
    private int ismodify=0;

    public ReSetPWSFragment() {
        // Required empty public constructor
    }

    public static ReSetPWSFragment newInstance() {
        return new ReSetPWSFragment();
    }

    /**
     * 初始化参数
     */
    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // With no bundle, mTel and mCode stay null and ismodify stays 0.
        if (bundle != null) {
            mTel = bundle.getString("tel");
            mCode = bundle.getString("code");
            ismodify=bundle.getInt("ismodify",0);
        }
    }


    @Override
    protected void initWidget(View root) {
        edt_confirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits; any other editor action returns false, so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideSoftInput(v);
                    register();
                    return true;
                }
                return false;
            }
        });
        // The old-password field is shown only in modify mode; otherwise it keeps whatever
        // visibility the layout gives it.
        if(ismodify==1){
            edt_pwd_old.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_re_set_pw;
    }

    @Override
    public void saveCode(String mCode) {
        this.mCode = mCode;
    }

    @Override
    public void showMainView() {
        UIHelper.showMainActivity(getContext());
    }

    @Override
    public void showLogin() {
        UIHelper.showLoginActivity(getContext());
    }

    @Override
    public void setPresenter(RegisterContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @OnClick(R.id.btn_register)
    public void register() {
        // Checks run in a fixed order: old password, empty, length, then match. The user sees only
        // the first problem; for example, "abc12" fails the length check at 5 characters before
        // the match is compared.
        String oldpassword=edt_pwd_old.getText().toString();
        String pwd = edt_pwd.getText().toString();
        String confirmPwd = edt_confirm.getText().toString();
        if (ismodify==1){
            if (TextUtils.isEmpty(oldpassword)) {
                ToastHelper.toast(R.string.register_pwd_old);
                return;
            }
        }
        else{
            // Outside modify mode, anything typed in the old-password field is discarded and an
            // empty string is sent.
            oldpassword="";
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastHelper.toast(R.string.register_pwd_input);
            return;
        }

        if (pwd.length() < 6) {
            ToastHelper.toast(R.string.register_pwd_max_input);
            return;
        }

        if (!pwd.equals(confirmPwd)) {
            ToastHelper.toast(R.string.register_confirm_pwd_input);
            return;
        }
        if (ismodify==1){//如果是修改密码，那么应该是取出当前用户数据，不从上一页面传过去
            mCode="";
            UserBean user=AppContext.getInstance().getLoginUser();
            if (user!=null){
                mTel=user.tel;
            }else{
                UIHelper.showLoginActivity(getContext());
                return;
            }
        }
        // In reset mode, mTel and mCode can still be null here if the bundle lacked them.
        mPresenter.resetpws(mTel, pwd, mCode,oldpassword);
    }
}
