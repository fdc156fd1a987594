/*
 * Shows the wallet balance and the withdrawable amount above a three-tab pager of WalletFragment
 * lists, and opens the record and withdraw pages from two buttons. initData builds the
 * ViewPageFragmentAdapter over the bound tab strip and pager, fills it through onSetupTabAdapter,
 * then writes both amounts from AppCommon.user_config. The same labels are rewritten whenever an
 * EventAction with action LoadedUserconfig arrives on the EventBus. The fragment is registered
 * with the bus from onCreate until onDestroy.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordavik.schoolbus.AppCommon;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.adapter.ViewPageFragmentAdapter;
import com.lordavik.schoolbus.base.BaseViewPagerFragment;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.util.UIHelper;
import com.lordavik.schoolbus.widget.PagerSlidingTabStrip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WalletPageFragment extends BaseViewPagerFragment {


    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.tv_tixian)
    TextView tv_tixian;
    /**
     * Created in initData and filled once with the three wallet tabs.
     */
    protected ViewPageFragmentAdapter mTabsAdapter;

    @BindView(R.id.mTabStrip)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    @BindView(R.id.account_in)
    TextView account_in;

    @BindView(R.id.account_out)
    TextView account_out;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; EventBus rejects a subscriber class without a
        // @Subscribe method, so the handler below must stay.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // The array must hold at least three titles because indexes 0 to 2 are read; each tab's
        // WalletFragment argument 0, 1 or 2 lines up with its tag all, bank or spend.
        String[] array = getResources().getStringArray(R.array.wallet_viewpage_array);

        WalletFragment allFragment = WalletFragment.newInstance(0);
        adapter.addTab(array[0], "all", allFragment, null);

        WalletFragment bankFragment = WalletFragment.newInstance(1);
        adapter.addTab(array[1], "bank", bankFragment, null);

        WalletFragment spendFragment = WalletFragment.newInstance(2);
        adapter.addTab(array[2], "spend", spendFragment, null);
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread, whatever the method
     * name says.
     */
    @Subscribe
    public void onEventMainThread(EventAction event) {
        try {
            if (event.action == EventActionEnum.LoadedUserconfig) {
                if(event.user_config!=null){
                    // The balance is shown with two decimals, e.g. 12.5 becomes 12.50.
                    tv_balance.setText(String.format("%.2f", AppCommon.user_config.moneys_left));
                    // A zero or negative withdrawable amount is shown as 0.00, so a negative
                    // figure never reaches the label.
                    if(AppCommon.user_config.moneys_left_canout<=0)
                        tv_tixian.setText(String.format("当前可提现金额为%.2f元", 0f));
                    else
                        tv_tixian.setText(String.format("当前可提现金额为%.2f元", AppCommon.user_config.moneys_left_canout));
                }
            }
        } catch (Exception e) {
            // Any failure while updating the labels is only logged.
            e.printStackTrace();
        }
    }

    @Override
    protected void setScreenPageLimit() {
        // With three tabs, a limit of two keeps every other tab alive whichever one is selected.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter must exist before onSetupTabAdapter adds tabs; it uses the child fragment
        // manager because the tab fragments are nested in this one.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabStrip, mViewPager);
        onSetupTabAdapter(mTabsAdapter);
        // Unlike the event handler, this path reads AppCommon.user_config with no null check, so
        // the config must already be loaded.
        tv_balance.setText(String.format("%.2f", AppCommon.user_config.moneys_left));
        if(AppCommon.user_config.moneys_left_canout<=0)
            tv_tixian.setText(String.format("当前可提现金额为%.2f元", 0f));
        else
        tv_tixian.setText(String.format("当前可提现金额为%.2f元", AppCommon.user_config.moneys_left_canout));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * account_in opens the AccountRec page and account_out the WALLETWITHDRAW page, both through
     * UIHelper's SimpleBackActivity launcher.
     */
    @OnClick(R.id.account_in)
    public void ClickIn(){
        UIHelper.showSimpleBackActivity(getContext(), SimpleBackPage.AccountRec);
    }
    @OnClick(R.id.account_out)
    public void ClickOut(){
        UIHelper.showSimpleBackActivity(getContext(),SimpleBackPage.WALLETWITHDRAW);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet;
    }
}
