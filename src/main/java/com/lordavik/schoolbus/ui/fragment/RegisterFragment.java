/*
 * Collects a new account's name, login password, six-digit payment password, school, sex and terms
 * consent, checks them in a fixed order when the register button is tapped, and passes them to the
 * presenter together with the phone number and code from the fragment arguments. initBundle fills
 * mTel and mCode, initData builds the school spinner from the app config, and register reads both.
 * The presenter can replace the code through saveCode. When registration ends it calls showLogin
 * or showMainView, and showMainView also finishes the hosting activity.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.base.BaseMvpFragment;
import com.lordavik.schoolbus.bean.Com_Config;
import com.lordavik.schoolbus.bean.Com_SchoolInfo;
import com.lordavik.schoolbus.bean.SpinnerData;
import com.lordavik.schoolbus.contract.RegisterContract;
import com.lordavik.schoolbus.util.StringUtils;
import com.lordavik.schoolbus.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册(手机号和验证码由上一步验证后传入)
 */
public class RegisterFragment extends BaseMvpFragment<RegisterContract.Presenter> implements RegisterContract.View {

    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.edt_pwd)
    EditText edt_pwd;
    @BindView(R.id.edt_confirm)
    EditText edt_confirm;
    @BindView(R.id.ck_register)
    CheckBox ck_register;
    @BindView(R.id.sp_school)
    Spinner sp_school;
    @BindView(R.id.radioMale)
    RadioButton radioMale;
    @BindView(R.id.edt_pwd_pay)
    EditText edt_pwd_pay;
    @BindView(R.id.edt_confirm_pay)
    EditText edt_confirm_pay;

    /**
     * Phone number and code come from the arguments. register refuses to submit while either is
     * null or empty, and saveCode can overwrite the code.
     */
    private String mTel;
    private String mCode;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // A missing bundle leaves both fields null, which register later reports with the
        // unchecked-phone toast.
        if (bundle != null) {
            mTel = bundle.getString("tel");
            mCode = bundle.getString("code");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        List<SpinnerData> list = new ArrayList<>();
        // The placeholder entry has an empty value, so StringUtils.toInt turns it into 0 while it
        // is selected and register rejects it as no school chosen.
        list.add(new SpinnerData("", "请选择"));
        Com_Config config = AppContext.getInstance().getComConfig();
        // Without a loaded config or school list the spinner holds only the placeholder, so
        // registration can never pass the school check.
        if (config != null && config.getList_School() != null) {
            ArrayList<Com_SchoolInfo> list_School = config.getList_School();
            for (int i = 0; i < list_School.size(); i++) {
                // Each school id is stored as a string in SpinnerData's value, and register parses
                // it back to an int.
                list.add(new SpinnerData(list_School.get(i).id + "", list_School.get(i).name));
            }
        }
        ArrayAdapter<SpinnerData> adapter_school = new ArrayAdapter<>(getContext(), R.layout.membertype_spinner_item, list);
        adapter_school.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_school.setAdapter(adapter_school);
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        // register calls the presenter without a null check, so it has to be set before the button
        // can be used.
        mPresenter = presenter;
    }

    //勾选协议时打开协议页面
    @OnClick(R.id.ck_register)
    public void readinfo() {
        // Only the tap that checks the box opens the terms page. Unchecking does nothing, and the
        // box stays checked while the page is shown.
        if (ck_register.isChecked()) {
            UIHelper.showWebActivity(getContext(), "Mobile/Service.aspx?1=1", R.string.user_service);
        }
    }

    @OnClick(R.id.btn_register)
    public void register() {
        // Only the name is trimmed. Passwords are compared exactly as typed, so surrounding spaces
        // count toward length and matching.
        String name = edt_name.getText().toString().trim();
        String pwd = edt_pwd.getText().toString();
        String confirmPwd = edt_confirm.getText().toString();
        String payPwd = edt_pwd_pay.getText().toString();
        String confirmPayPwd = edt_confirm_pay.getText().toString();

        // Checks stop at the first failure, so the user sees one toast at a time, in this order.
        if (TextUtils.isEmpty(mTel) || TextUtils.isEmpty(mCode)) {
            ToastHelper.toast(R.string.register_tel_uncheck);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastHelper.toast(R.string.register_name_input);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastHelper.toast(R.string.register_pwd_input);
            return;
        }
        // The login password needs at least 6 characters: "12345" is rejected and "123456" passes.
        if (pwd.length() < 6) {
            ToastHelper.toast(R.string.register_pwd_max_input);
            return;
        }
        if (!pwd.equals(confirmPwd)) {
            ToastHelper.toast(R.string.register_confirm_pwd_input);
            return;
        }
        // The payment password must be exactly six digits, the same limit PasswordInputView
        // enforces. "12a456" and "12345" are both rejected.
        if (payPwd.length() != 6 || !TextUtils.isDigitsOnly(payPwd)) {
            ToastHelper.toast(R.string.register_paypwd_input);
            return;
        }
        if (!payPwd.equals(confirmPayPwd)) {
            ToastHelper.toast(R.string.register_confirm_paypwd_input);
            return;
        }
        SpinnerData school = (SpinnerData) sp_school.getSelectedItem();
        // A null selection and a non-numeric value both become 0 and fail the check below.
        int schoolid = school == null ? 0 : StringUtils.toInt(school.getValue());
        if (schoolid <= 0) {
            ToastHelper.toast(R.string.register_school_select);
            return;
        }
        if (!ck_register.isChecked()) {
            ToastHelper.toast(R.string.register_agree_input);
            return;
        }
        // Sex is 1 when the male button is checked and 0 otherwise.
        int sex = radioMale.isChecked() ? 1 : 0;
        mPresenter.register(mTel, pwd, payPwd, name, sex, schoolid, mCode);
    }

    @Override
    public void saveCode(String code) {
        // Overwrites the code from the arguments, so the next register call sends the value
        // supplied by the presenter.
        mCode = code;
    }

    @Override
    public void showLogin() {
        UIHelper.showLoginActivity(getContext());
    }

    @Override
    public void showMainView() {
        UIHelper.showMainActivity(getContext());
        // getActivity can be null once the fragment is detached, so finish is only called when it
        // is not.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
