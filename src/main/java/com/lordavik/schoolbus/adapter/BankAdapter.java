/*
 * Binds Com_Bank items to item_bank rows on top of BaseRecyclerAdapter. The bank name comes from
 * an AppCommon.getBank lookup by bank type, and the card number is masked to its last four digits.
 * Each row's delete and edit buttons report clicks through the base class's OnOperationListener as
 * the clicked view id plus the row position, so the listener tells them apart by id.
 */
package com.lordavik.schoolbus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavik.schoolbus.AppCommon;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.BaseRecyclerAdapter;
import com.lordavik.schoolbus.bean.Com_Bank;

/**
 * 银行卡列表，每行有编辑和删除
 */
public class BankAdapter extends BaseRecyclerAdapter<Com_Bank> {

    public BankAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type) {
        // Click wiring happens once per holder. The base class reads the position at click time,
        // so a recycled holder reports the row it currently shows.
        BankViewHolder holder = new BankViewHolder(mInflater.inflate(R.layout.item_bank, parent, false));
        setOperationView(holder.btn_del, holder);
        setOperationView(holder.btn_edit, holder);
        return holder;
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, Com_Bank item, int position) {
        BankViewHolder h = (BankViewHolder) holder;
        // A lookup returning null leaves the bank-type text empty.
        String bank = AppCommon.getBank(item.getBanktype());
        h.tv_bank_type.setText(bank == null ? "" : bank);
        // Only isdefault == 1 shows the badge. It is set in both directions because holders are
        // reused across rows.
        h.tv_bank_default.setVisibility(item.getIsdefault() == 1 ? View.VISIBLE : View.GONE);
        h.tv_bank_code.setText(getMaskCode(item.getBankcode()));
        h.tv_bank_account.setText(mContext.getString(R.string.list_bank_holder, item.getBankaccount() == null ? "" : item.getBankaccount()));
        h.tv_bank_name.setText(mContext.getString(R.string.list_bank_branch, item.getBankname() == null ? "" : item.getBankname()));
    }

    /**
     * 卡号只显示后四位
     */
    private static String getMaskCode(String code) {
        // Codes of four characters or fewer are shown unmasked; null or empty gives an empty
        // string.
        if (TextUtils.isEmpty(code) || code.length() <= 4) {
            return code == null ? "" : code;
        }
        // The prefix is fixed whatever the length. Example: a 16-digit code ending in 2233 shows
        // as "**** **** **** 2233", and so does a 19-digit one.
        return "**** **** **** " + code.substring(code.length() - 4);
    }

    private static class BankViewHolder extends RecyclerView.ViewHolder {
        TextView tv_bank_type, tv_bank_default, tv_bank_code, tv_bank_account, tv_bank_name;
        View btn_del, btn_edit;

        BankViewHolder(View view) {
            super(view);
            tv_bank_type = (TextView) view.findViewById(R.id.tv_bank_type);
            tv_bank_default = (TextView) view.findViewById(R.id.tv_bank_default);
            tv_bank_code = (TextView) view.findViewById(R.id.tv_bank_code);
            tv_bank_account = (TextView) view.findViewById(R.id.tv_bank_account);
            tv_bank_name = (TextView) view.findViewById(R.id.tv_bank_name);
            btn_del = view.findViewById(R.id.btn_del);
            btn_edit = view.findViewById(R.id.btn_edit);
        }
    }
}
