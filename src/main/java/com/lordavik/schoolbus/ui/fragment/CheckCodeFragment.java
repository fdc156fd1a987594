/*
 * Phone-verification screen acting as the view half of the RegisterContract pair. Its buttons
 * validate input and hand the work to the presenter supplied through setPresenter. The presenter
 * calls back into showRegisterView once a code is accepted. The type passed back decides whether
 * the user goes on to registration or password reset, or finishes a phone change.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordavik.schoolbus.AppCommon;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.base.BaseMvpFragment;
import com.lordavik.schoolbus.contract.RegisterContract;
import com.lordavik.schoolbus.ui.activity.CheckCodeActivity;
import com.lordavik.schoolbus.util.UIHelper;
import com.lordavik.schoolbus.widget.TimerButton;

/**
 * 验证码
 */

public class CheckCodeFragment extends BaseMvpFragment<RegisterContract.CheckCodePresenter> implements RegisterContract.CheckCodeView {

    @BindView(R.id.edt_tel)
    EditText edt_tel;
    @BindView(R.id.edt_code)
    EditText edt_code;
    @BindView(R.id.btn_code)
    TimerButton btn_code;

    public static CheckCodeFragment newInstance() {
        return new CheckCodeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checkcode;
    }

    @Override
    public void setPresenter(RegisterContract.CheckCodePresenter presenter) {
        // mPresenter must be set before either button is tapped, because both click handlers call
        // it directly.
        mPresenter = presenter;
    }

    //获取验证码
    @OnClick(R.id.btn_code)
    public void mobileCheckCode() {
        String tel = edt_tel.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            ToastHelper.toast(R.string.login_tel_input);
            return;
        }
        // The countdown on the code button starts only once the phone is non-empty, and before the
        // request is sent.
        btn_code.initTimer(false);

        mPresenter.mobileCheckCode(tel);
    }

    //验证验证码
    @OnClick(R.id.btn_check)
    public void checkCode() {
        String tel = edt_tel.getText().toString();
        String code = edt_code.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            ToastHelper.toast(R.string.login_tel_input);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastHelper.toast(R.string.register_code_input);
            return;
        }
        mPresenter.checkCode(tel, code);
    }

    @Override
    public void setMobileCode(String code) {
    }

    @Override
    public void showRegisterView(String tel, String code, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("tel", tel);
        bundle.putString("code", code);
        // Register and reset pass tel and code on in the bundle. A phone change instead reloads
        // the user config and closes the activity. Any other type does nothing.
        if (type == CheckCodeActivity.CType_Reg) {
            UIHelper.showRegisterActivity(getContext(), bundle);
        }
        else if (type == CheckCodeActivity.CType_ReSet) {
            UIHelper.showReSetPWSActivity(getContext(),bundle);
        }
        else if (type == CheckCodeActivity.CType_ChangeTel) {
            ToastHelper.toast("修改成功");
            AppCommon.LoadUser_Config();
            getActivity().finish();
        }
    }
}
