/*
 * Shows the current balance and withdrawable amount, and offers two actions: the bank page, and a
 * withdraw page opened for a result. initData fills both labels from AppCommon.user_config, or
 * with zeroes when it is null. A RESULT_OK from the withdraw page calls AppCommon.LoadUser_Config,
 * and each LoadedUserconfig event received on the EventBus runs initData again. The bus
 * subscription lasts from initWidget to onDestroy.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordavik.schoolbus.AppCommon;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.BaseFragment;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.ui.activity.SimpleBackActivity;
import com.lordavik.schoolbus.util.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 钱包提现
 */

public class WalletWithdrawFragment extends BaseFragment {

    @BindView(R.id.tv_money)
    TextView tv_money;

    @BindView(R.id.tv_amount_withdraw)
    TextView tv_amount_withdraw;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_walletwithdraw;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        try {
            // Registration errors, such as EventBus rejecting a second registration of the same
            // object, are swallowed.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregister errors are ignored in the same way.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initData() {
        if (AppCommon.user_config != null) {
            tv_money.setText(String.format("%.2f", AppCommon.user_config.moneys_left));
            // wallet_amount_withdraw is used as a format string with one float argument; a zero or
            // negative amount is displayed as 0.
            if (AppCommon.user_config.moneys_left_canout <= 0)
                tv_amount_withdraw.setText(String.format(getString(R.string.wallet_amount_withdraw), 0f));
            else
                tv_amount_withdraw.setText(String.format(getString(R.string.wallet_amount_withdraw), AppCommon.user_config.moneys_left_canout));
        } else {
            // Without a loaded config both labels show zero.
            tv_money.setText("0.00");
            tv_amount_withdraw.setText(String.format(getString(R.string.wallet_amount_withdraw), 0f));
        }

    }

    @OnClick({R.id.layout_withdraw, R.id.layout_bank})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.layout_bank://银行
                UIHelper.showSimpleBackActivity(getContext(), SimpleBackPage.BANK);
                break;
            case R.id.layout_withdraw://提现
                // Nothing opens while the config is not loaded.
                if (AppCommon.user_config != null) {
                    Intent intent = new Intent(getContext(), SimpleBackActivity.class);
                    // The target page is chosen by the integer value under BUNDLE_KEY_PAGE;
                    // onActivityResult checks only the result code, not this request code 0.
                    intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.WITHDRAW.getValue());
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only a successful result reloads the config; the labels change later, when the
            // loaded event reaches onMainEventThread.
            AppCommon.LoadUser_Config();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onMainEventThread(EventAction event) {
        // Null events and any other action are ignored.
        if (event != null && event.action == EventActionEnum.LoadedUserconfig) {
            initData();
        }
    }
}
