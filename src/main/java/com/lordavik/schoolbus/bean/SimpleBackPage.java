/*
 * Each constant pairs a numeric id with a title string resource and the fragment class to show.
 * Callers can pass the id around and turn it back into a constant with getPageByValue. The ids run
 * from 1 to 13, one per constant. They are matched explicitly rather than through ordinal(), so
 * reordering the constants keeps ids stable.
 */
package com.lordavik.schoolbus.bean;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.ui.fragment.AccountRecFragment;
import com.lordavik.schoolbus.ui.fragment.BankFragment;
import com.lordavik.schoolbus.ui.fragment.CharterFragment;
import com.lordavik.schoolbus.ui.fragment.CommentFragment;
import com.lordavik.schoolbus.ui.fragment.CouponFragment;
import com.lordavik.schoolbus.ui.fragment.EditBankFragment;
import com.lordavik.schoolbus.ui.fragment.OrderDetFragment;
import com.lordavik.schoolbus.ui.fragment.OrderPageFragment;
import com.lordavik.schoolbus.ui.fragment.RadarFragment;
import com.lordavik.schoolbus.ui.fragment.SettingFragment;
import com.lordavik.schoolbus.ui.fragment.WalletPageFragment;
import com.lordavik.schoolbus.ui.fragment.WalletWithdrawFragment;
import com.lordavik.schoolbus.ui.fragment.WithdrawFragment;

/**
 * SimpleBackActivity 中显示的页面
 */
public enum SimpleBackPage {

    WALLET(1, R.string.page_wallet, WalletPageFragment.class),
    ORDER(2, R.string.page_order, OrderPageFragment.class),
    ORDERDET(3, R.string.page_order_det, OrderDetFragment.class),
    CHARTER(4, R.string.page_charter, CharterFragment.class),
    COUPON(5, R.string.page_coupon, CouponFragment.class),
    SETTING(6, R.string.page_setting, SettingFragment.class),
    AccountRec(7, R.string.page_account_rec, AccountRecFragment.class),
    WALLETWITHDRAW(8, R.string.page_wallet_withdraw, WalletWithdrawFragment.class),
    COMMENT(9, R.string.page_comment, CommentFragment.class),
    RADAR(10, R.string.page_radar, RadarFragment.class),
    BANK(11, R.string.page_bank, BankFragment.class),
    EDITBANK(12, R.string.page_edit_bank, EditBankFragment.class),
    WITHDRAW(13, R.string.page_withdraw, WithdrawFragment.class);

    /**
     * Must stay unique across constants. getPageByValue returns the first match, so a duplicate id
     * would hide the later constant.
     */
    private int value;
    /**
     * A string resource id, not the text itself.
     */
    private int title;
    /**
     * The fragment class shown for this page.
     */
    private Class<?> clz;

    SimpleBackPage(int value, int title, Class<?> clz) {
        this.value = value;
        this.title = title;
        this.clz = clz;
    }

    public int getValue() {
        return value;
    }

    public int getTitle() {
        return title;
    }

    public Class<?> getClz() {
        return clz;
    }

    /**
     * A linear scan over all constants. An id with no match, such as 0 or 14, returns null, so
     * callers must check the result.
     */
    public static SimpleBackPage getPageByValue(int val) {
        for (SimpleBackPage p : values()) {
            if (p.getValue() == val)
                return p;
        }
        return null;
    }
}
