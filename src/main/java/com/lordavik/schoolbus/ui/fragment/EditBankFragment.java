/*
 * Shows a form for adding or editing one bank account record and submits it to the server.
 * initBundle reads an optional Com_Bank and a count from the arguments, and initData copies that
 * record into the four fields. Each field's text listener toggles its clear icon and reruns
 * checkValid, which enables confirm only when all four trimmed fields are non-empty. confirm
 * checks the card number, builds a new Com_Bank if none was passed and copies the fields into
 * mBank. editBank then posts it as JSON and finishes the host activity with RESULT_OK on success.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordavik.schoolbus.AppCommon;
import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.BaseFragment;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.BaseSubscriber;
import com.lordavik.schoolbus.api.ExceptionHandle;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.bean.Com_Bank;
import com.lordavik.schoolbus.util.DialogHelper;
import com.lordavik.schoolbus.util.JsonUtils;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.lordavik.schoolbus.util.StringUtils;
import com.lordavik.schoolbus.widget.BankDialog;
import com.lordavik.schoolbus.widget.CardInputEditText;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * @desc    添加出入账号
 */
public class EditBankFragment extends BaseFragment {
    @BindView(R.id.edt_bankaccount)
    EditText edt_bankaccount;

    @BindView(R.id.edt_bankcode)
    CardInputEditText edt_bankcode;//银行卡号

    @BindView(R.id.edt_banktype)
    EditText edt_banktype;

    @BindView(R.id.edt_bankname)
    EditText edt_bankname;

    /**
     * Each of the four clear icons is visible only while its field has text, and tapping one
     * clears that field through click.
     */
    @BindView(R.id.iv_bankaccount_del)
    ImageView iv_bankaccount_del;

    @BindView(R.id.iv_bankcode_del)
    ImageView iv_bankcode_del;

    @BindView(R.id.iv_banktype_del)
    ImageView iv_banktype_del;

    @BindView(R.id.iv_bankname_del)
    ImageView iv_bankname_del;

    @BindView(R.id.btn_confirm)
    Button btn_confirm;

    /**
     * This comes from the "count" argument and defaults to 0. Only confirm reads it: when it is 0,
     * a newly built record is marked as the default.
     */
    private int mCount;
    /**
     * This is null in add mode and otherwise holds the record passed in. confirm writes the form
     * values into this same object, so after a failed submit a retry reuses it with its id
     * unchanged.
     */
    private Com_Bank mBank;

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            // If the "Com_Bank" key is absent this is null, and the form behaves as an add form.
            mBank = (Com_Bank) bundle.getSerializable("Com_Bank");
            mCount = bundle.getInt("count", 0);
        }
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        edt_bankaccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // as text appears or disappears.
                if (s.length() > 0) {
                    iv_bankaccount_del.setVisibility(View.VISIBLE);
                } else {
                    iv_bankaccount_del.setVisibility(View.INVISIBLE);
                }
                // This runs on every change, including the setText calls in initData, so a
                // prefilled edit form starts with confirm enabled.
                checkValid();
            }
        });
        edt_banktype.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    iv_banktype_del.setVisibility(View.VISIBLE);
                } else {
                    iv_banktype_del.setVisibility(View.INVISIBLE);
                }
                checkValid();
            }
        });
        edt_bankname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    iv_bankname_del.setVisibility(View.VISIBLE);
                } else {
                    iv_bankname_del.setVisibility(View.INVISIBLE);
                }
                checkValid();
            }
        });
        // The card field uses CardInputEditText's own listener interface instead of
        // addTextChangedListener. Its value is always read through getTextWithoutSpace.
        edt_bankcode.setTextChangedListener(new CardInputEditText.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    iv_bankcode_del.setVisibility(View.VISIBLE);
                } else {
                    iv_bankcode_del.setVisibility(View.INVISIBLE);
                }
                checkValid();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        if (mBank != null) {
            edt_bankaccount.setText(mBank.getBankaccount());
            edt_bankcode.setText(mBank.getBankcode());
            // The record stores a bank type value, while the field shows the name
            // AppCommon.getBank maps it to. confirm converts the name back with
            // AppCommon.getBankType.
            edt_banktype.setText(AppCommon.getBank(mBank.getBanktype()));
            edt_bankname.setText(mBank.getBankname());
        }
    }

    /**
     * The four values are trimmed first, so a field holding only "   " counts as empty and keeps
     * the button disabled with the locked background and grey text. Only when all four are
     * non-empty does the button get the normal background, white text and enabled state.
     */
    private void checkValid() {
        String bankaccount = edt_bankaccount.getText().toString().trim();
        String bankcode = edt_bankcode.getTextWithoutSpace().toString().trim();
        String banktype = edt_banktype.getText().toString().trim();
        String bankname = edt_bankname.getText().toString().trim();
        if(TextUtils.isEmpty(bankaccount) || TextUtils.isEmpty(banktype) || TextUtils.isEmpty(bankname) || TextUtils.isEmpty(bankcode)){
            btn_confirm.setEnabled(false);
            btn_confirm.setBackgroundResource(R.drawable.shape_confirm_btn_lock);
            btn_confirm.setTextColor(ContextCompat.getColor(getContext(),R.color.colordededf));
        }else{
            btn_confirm.setEnabled(true);
            btn_confirm.setBackgroundResource(R.drawable.shape_confirm_btn);
            btn_confirm.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bank_edit;
    }

    /**
     * A tap on the bank type field opens the chooser. Taps on the clear icons empty their field,
     * and the text listener then hides the icon and rechecks the button.
     */
    @OnClick({R.id.btn_confirm,R.id.edt_banktype,R.id.iv_bankaccount_del,R.id.iv_banktype_del,R.id.iv_bankcode_del,R.id.iv_bankname_del})
    public void click(View view){
        switch (view.getId()){
            case R.id.edt_banktype:
                chooseBank();
                break;
            case R.id.btn_confirm:
                confirm();
                break;
            case R.id.iv_bankaccount_del:
                // Clearing with setText(null) fires the field's watcher, which hides this icon and
                // disables confirm.
                edt_bankaccount.setText(null);
                break;
            case R.id.iv_banktype_del:
                edt_banktype.setText(null);
                break;
            case R.id.iv_bankcode_del:
                edt_bankcode.setText(null);
                break;
            case R.id.iv_bankname_del:
                edt_bankname.setText(null);
                break;
        }
    }

    /**
     * The card number format is checked only here, not in checkValid, so the enabled button can
     * still stop at this toast.
     */
    public void confirm() {
        String bankcode = edt_bankcode.getTextWithoutSpace().toString().trim();
        if (!StringUtils.isBankNumber(bankcode)) {
            ToastHelper.toast(R.string.wallet_bank_valid);
            return;
        }
        // When adding, a new record gets id -1 and the logged-in uid. isdefault is set to 1 only
        // when mCount is 0; otherwise it keeps whatever Com_Bank starts with.
        if (mBank == null) {
            mBank = new Com_Bank();
            mBank.setId(-1);
            mBank.setMbid(AppContext.getInstance().getLoginUid());
            if (mCount == 0) {
                mBank.setIsdefault(1);
            }
        }
        // Every field is copied again on each confirm, overwriting any earlier values in mBank.
        mBank.setBankaccount(edt_bankaccount.getText().toString().trim());
        mBank.setBankcode(edt_bankcode.getTextWithoutSpace().toString().trim());
        mBank.setBanktype(AppCommon.getBankType(edt_banktype.getText().toString().trim()));
        mBank.setBankname(edt_bankname.getText().toString().trim());
        editBank(mBank);
    }

    /**
     * The options are the key set of AppCommon.getBanks(), copied into an array sized to the map.
     * The current field text is passed to the dialog along with them. A choice is written into the
     * field, which triggers its watcher and checkValid.
     */
    private void chooseBank() {
        String bankType = edt_banktype.getText().toString().trim();
        String[] bank = new String[AppCommon.getBanks().size()];
        DialogHelper.showBankDialog(getContext(), bankType, AppCommon.getBanks().keySet().toArray(bank),  new BankDialog.OnSureListener() {
            @Override
            public void onSure(String bank) {
                edt_banktype.setText(bank);
            }
        });
    }

    /**
     * 提交修改
     *
     * @param bank
     */
    private void editBank(Com_Bank bank) {
        // The check code is computed by MD5ArithmeticUtils from the uid as a string and the action
        // name. The same action name goes into the query parameters, and the record is sent as the
        // JSON body.
        int mbid = AppContext.getInstance().getLoginUid();
        String checkcode = MD5ArithmeticUtils.createCheckCode("" + mbid, "member_bank_edit");
        Map<String, Object> params = new HashMap<>();
        params.put("action", "member_bank_edit");
        params.put("mbid", mbid);
        params.put("Checkcode", checkcode);
        //type
        Type type = new TypeToken<BaseResponse<Com_Bank>>() {
        }.getType();
        //body
        Type jsonType = new TypeToken<Com_Bank>() {
        }.getType();
        // jsonType serialises the request body as a plain Com_Bank. type tells the client to parse
        // the reply as BaseResponse<Com_Bank>.
        RequestBody body = JsonUtils.toJson(bank, jsonType);

        // On success this shows a toast, sets RESULT_OK and closes the host activity. On error it
        // only shows the message, so the form stays open with the edited values.
        RetrofitClient.getInstance().post(params, body, type, new BaseSubscriber<Com_Bank>(getContext(), R.string.doing) {
            @Override
            public void onNext(Com_Bank bank) {
                ToastHelper.toast(R.string.doingok);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable e) {
                ToastHelper.toast(e.message);
            }
        });
    }

}
