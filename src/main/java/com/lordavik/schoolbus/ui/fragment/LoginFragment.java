/*
 * Login screen acting as the view for a RegisterContract.LoginPresenter. setPresenter supplies the
 * presenter, and initData prefills the phone field from the stored login user. login runs from the
 * button or the keyboard's done action, checks that both fields are non-empty and hands them to
 * the presenter. showMainView registers push and opens the main activity, and the other links open
 * CheckCodeActivity for registration or password reset.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordavik.schoolbus.AppCommon;
import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.base.BaseMvpFragment;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.contract.RegisterContract;
import com.lordavik.schoolbus.ui.activity.CheckCodeActivity;
import com.lordavik.schoolbus.util.UIHelper;
import com.lordavik.schoolbus.util.Utils;

/**
 * @desc    登录fragment
 */
public class LoginFragment extends BaseMvpFragment<RegisterContract.LoginPresenter> implements RegisterContract.LoginView {

    @BindView(R.id.edt_tel)
    EditText edt_tel;

    @BindView(R.id.edt_pwd)
    EditText edt_pwd;

    /**
     * This must run before login, since login calls mPresenter directly.
     */
    @Override
    public void setPresenter(RegisterContract.LoginPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
        // Only the phone number is prefilled, and the password field stays empty.
        UserBean loginUser = AppContext.getInstance().getLoginUser();
        if (loginUser != null) {
            edt_tel.setText(loginUser.tel);
        }
    }

    @Override
    protected void initWidget(View root) {
        edt_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done action hides the keyboard and logs in, and returning true consumes the
                // event. Any other action returns false and is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideSoftInput(v);
                    login();
                    return true;
                }
                return false;
            }
        });
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @OnClick({R.id.tv_forget, R.id.iv_back, R.id.tv_register, R.id.btn_login})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_register:
                // Registration and reset both open CheckCodeActivity, told apart by the type
                // constant.
                UIHelper.showCheckCodeActivity(getContext(), CheckCodeActivity.CType_Reg);
                break;
            case R.id.tv_forget:
                UIHelper.showCheckCodeActivity(getContext(), CheckCodeActivity.CType_ReSet);
                break;
            case R.id.iv_back:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    /**
     * The values are not trimmed, so input of only spaces passes the empty checks. The phone is
     * checked before the password, so only one toast shows at a time.
     */
    public void login() {
        String loginName = edt_tel.getText().toString();
        String pwd = edt_pwd.getText().toString();
        if (TextUtils.isEmpty(loginName)) {
            ToastHelper.toast(R.string.login_tel_input);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastHelper.toast(R.string.login_pwd_input);
            return;
        }
        mPresenter.login(loginName, pwd);
    }

    @Override
    public void showMainView() {
        // Push registration runs before the main activity is opened.
        AppCommon.RegPushAgent();
        UIHelper.showMainActivity(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

}
