/*
 * Lets the user enter an amount and send a withdrawal request for a chosen bank card. initData
 * shows the withdrawable amount and fetches the member's bank list, taking the first entry flagged
 * as default into mBank; a card picked on the bank page, opened for a result, replaces it. A text
 * watcher trims the amount to two decimals and enables the confirm button whenever the field has
 * text. confirm checks the card, the available amount and the entry, then posts a Com_Withdraw
 * built from mBank, and on success the hosting activity finishes with RESULT_OK.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lordavik.schoolbus.bean.Com_Withdraw;
import com.lordavik.schoolbus.bean.PageListModule;
import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.ui.activity.SimpleBackActivity;
import com.lordavik.schoolbus.util.JsonUtils;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.lordavik.schoolbus.util.StringUtils;
import com.lordavik.schoolbus.util.Utils;
import com.lordavik.schoolbus.widget.CardInputEditText;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class WithdrawFragment extends BaseFragment {

    @BindView(R.id.tv_withdraw_support)
    TextView tv_withdraw_support;

    @BindView(R.id.edt_card_number)
    CardInputEditText edt_card_number;

    @BindView(R.id.edt_withdraw)
    EditText edt_withdraw;

    @BindView(R.id.iv_withdraw_del)
    ImageView iv_withdraw_del;

    @BindView(R.id.btn_confirm)
    Button btn_confirm;

    /**
     * The card the withdrawal goes to; null until the server list or the bank page supplies one,
     * and confirm stops with a toast while it is null.
     */
    private Com_Bank mBank;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

        edt_withdraw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                int posDot = temp.indexOf(".");
                // keep at most two decimal places
                if (posDot > 0 && temp.length() - posDot - 1 > 2) {
                    // Only the character right after the second decimal is removed, e.g. typing
                    // into 12.34 gives 12.345: posDot 2, length 6, 6-2-1 = 3 > 2, so index 5 is
                    // deleted and 12.34 remains. A dot at index 0 fails posDot > 0 and is not
                    // trimmed.
                    editable.delete(posDot + 3, posDot + 4);
                }
                // The button state follows only whether the field is empty; the amount itself is
                // checked in confirm.
                if (editable.length() > 0) {
                    iv_withdraw_del.setVisibility(View.VISIBLE);
                    btn_confirm.setEnabled(true);
                    btn_confirm.setBackgroundResource(R.drawable.shape_confirm_btn);
                    btn_confirm.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    iv_withdraw_del.setVisibility(View.INVISIBLE);
                    btn_confirm.setEnabled(false);
                    btn_confirm.setBackgroundResource(R.drawable.shape_confirm_btn_lock);
                    btn_confirm.setTextColor(ContextCompat.getColor(getContext(), R.color.colordededf));
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        if (AppCommon.user_config != null) {
            if (AppCommon.user_config.moneys_left_canout <= 0)
                tv_withdraw_support.setText(String.format(getString(R.string.wallet_withdraw_balance), 0f));
            else
                tv_withdraw_support.setText(String.format(getString(R.string.wallet_withdraw_balance), AppCommon.user_config.moneys_left_canout));
        } else {
            // Without a loaded config the label shows zero.
            tv_withdraw_support.setText(String.format(getString(R.string.wallet_withdraw_balance), 0f));
        }

        // Runs on each initData call; when it finishes, success or error, focus moves to the
        // amount field.
        requestDefaultBank();
    }

    @OnClick({R.id.tv_withdraw_all, R.id.layout_withdraw, R.id.iv_withdraw_del, R.id.btn_confirm})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_withdraw_all:
                if (AppCommon.user_config != null) {
                    // The amount is written with two decimals and a 元 suffix; with no loaded
                    // config the tap does nothing.
                    if (AppCommon.user_config.moneys_left_canout <= 0)
                        edt_withdraw.setText(String.format("%.2f元", 0f));
                    else
                        edt_withdraw.setText(String.format("%.2f元", AppCommon.user_config.moneys_left_canout));
                }
                break;
            case R.id.layout_withdraw:
                Bundle bundle = new Bundle();
                // The bank page gets withdraw=true in its args bundle; a card chosen there comes
                // back in onActivityResult under the result code BankFragment.RESULT_WITHDRAW.
                bundle.putBoolean("withdraw", true);
                Intent intent = new Intent(getContext(), SimpleBackActivity.class);
                intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.BANK.getValue());
                intent.putExtra("BUNDLE_KEY_ARGS", bundle);
                startActivityForResult(intent, 0);
                break;
            case R.id.iv_withdraw_del:
                // Clearing the text makes the watcher hide this icon and lock the button.
                edt_withdraw.setText(null);
                break;
            case R.id.btn_confirm:
                confirm();
                break;
        }
    }

    /**
     * Checks run in order: card chosen, positive withdrawable amount, entry not above it, entry
     * above zero. The first that fails shows a toast and stops, e.g. available 50 with entry 60
     * shows the over-limit message. With no loaded config nothing happens.
     */
    private void confirm() {
        if (AppCommon.user_config != null) {
            if (mBank == null) {
                ToastHelper.toast(R.string.wallet_withdraw_bank);
                return;
            }
            if (AppCommon.user_config.moneys_left_canout <= 0) {
                ToastHelper.toast(R.string.wallet_withdraw_zero);
                return;
            }
            String money = edt_withdraw.getText().toString().trim();
            if (StringUtils.toFloat(money) > (float) AppCommon.user_config.moneys_left_canout) {
                ToastHelper.toast(R.string.wallet_withdraw_over);
                return;
            }
            if (StringUtils.toFloat(money) <= 0) {
                ToastHelper.toast("请输入提现金额");
                return;
            }
            Com_Withdraw withdraw = new Com_Withdraw();
            withdraw.setId(-1);
            withdraw.setMbid(AppContext.getInstance().getLoginUid());
            withdraw.setMoneys(StringUtils.toFloat(money));
            withdraw.setBankid(mBank.getId());
            withdraw.setTakestatus(0);
            withdraw.setBankname(mBank.getBankname());
            withdraw.setBankcode(mBank.getBankcode());
            withdraw.setBankaccount(mBank.getBankaccount());
            // banktype is sent as text, so mBank's value is turned into a string by concatenation.
            withdraw.setBanktype(mBank.getBanktype() + "");
            requestWithdraw(withdraw);
        }
    }

    private void requestWithdraw(Com_Withdraw withdraw) {
        int uid = AppContext.getInstance().getLoginUid();
        // The check code is built from the uid and the action name, so the name must match the
        // action put in the map.
        String key = MD5ArithmeticUtils.createCheckCode("" + uid, "member_takemoneys_edit");
        Map<String, Object> data = new HashMap<>();
        data.put("action", "member_takemoneys_edit");
        data.put("mbid", uid);
        data.put("Checkcode", key);

        // One token describes the wrapped response for decoding, the other the bean serialized as
        // the request body.
        Type resultType = new TypeToken<BaseResponse<Com_Withdraw>>() {
        }.getType();
        Type beanType = new TypeToken<Com_Withdraw>() {
        }.getType();
        RequestBody body = JsonUtils.toJson(withdraw, beanType);
        RetrofitClient.getInstance().post(data, body, resultType, new BaseSubscriber<Com_Withdraw>(getContext(), R.string.doing) {
            @Override
            public void onNext(Com_Withdraw result) {
                ToastHelper.toast(R.string.wallet_withdraw_success);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                // A server or network failure only shows its message; the page stays open so the
                // user can retry.
                ToastHelper.toast(ex.message);
            }
        });
    }

    private void requestDefaultBank() {
        int uid = AppContext.getInstance().getLoginUid();
        Map<String, Object> data = new HashMap<>();
        // The action string appears both here and in the check code below and must be identical in
        // the two places.
        data.put("action", "member_bank_lsit");
        data.put("mbid", uid);
        String key = MD5ArithmeticUtils.createCheckCode("" + uid, "member_bank_lsit");
        data.put("Checkcode", key);

        Type resultType = new TypeToken<BaseResponse<PageListModule<Com_Bank>>>() {
        }.getType();
        RetrofitClient.getInstance().get(data, resultType, new BaseSubscriber<PageListModule<Com_Bank>>(getContext(), R.string.progress_withdraw) {
            @Override
            public void onNext(PageListModule<Com_Bank> result) {

                // Takes the first bank with isdefault 1; if none matches, mBank keeps any card it
                // already held.
                if (result != null && result.list != null) {
                    for (Com_Bank bank : result.list) {
                        if (bank.getIsdefault() == 1) {
                            mBank = bank;
                            break;
                        }
                    }
                    if (mBank != null) {
                        String code = mBank.getBankcode();
                        // Only a 16-character code is masked: its first 12 characters become
                        // asterisks, e.g. 1111222233334444 shows as ************4444. Codes of any
                        // other length are shown unmasked.
                        if (!TextUtils.isEmpty(code) && code.length() == 16) {
                            StringBuilder sb = new StringBuilder(code);
                            sb.replace(0, 12, "************");
                            code = sb.toString();
                        }
                        edt_card_number.setText(code);
                    }
                }

                // Focus and the soft keyboard are requested 30 ms later through the field's
                // message queue, the same in onError, so the amount field is ready for typing
                // either way.
                edt_withdraw.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edt_withdraw.requestFocus();
                        Utils.showSoftKeyboard(edt_withdraw);
                    }
                }, 30);
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                ToastHelper.toast(ex.message);
                edt_withdraw.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edt_withdraw.requestFocus();
                        Utils.showSoftKeyboard(edt_withdraw);
                    }
                }, 30);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only BankFragment.RESULT_WITHDRAW is handled, and data is read with no null check, so
        // that result must carry an intent; a missing Com_Bank extra sets mBank to null.
        if (resultCode == BankFragment.RESULT_WITHDRAW) {
            mBank = (Com_Bank) data.getSerializableExtra("Com_Bank");
            if (mBank != null) {
                String code = mBank.getBankcode();
                // The same 16-character masking as in requestDefaultBank is applied before
                // display.
                if (!TextUtils.isEmpty(code) && code.length() == 16) {
                    StringBuilder sb = new StringBuilder(code);
                    sb.replace(0, 12, "************");
                    code = sb.toString();
                }
                edt_card_number.setText(code);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
