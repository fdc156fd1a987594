/*
 * Binds Member_Account wallet entries to item_bill rows. The sign of moneys decides whether a row
 * is an expense or income, and that choice drives the fallback type label, the plus or minus
 * format string and the text color. The amount itself is always shown as an absolute value, with
 * the remaining balance beside it.
 */
package com.lordavik.schoolbus.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.BaseRecyclerAdapter;
import com.lordavik.schoolbus.bean.Member_Account;

/**
 * 钱包流水：类型、金额（支出为负）、余额、时间
 */
public class BillAdapter extends BaseRecyclerAdapter<Member_Account> {

    public BillAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type) {
        return new BillViewHolder(mInflater.inflate(R.layout.item_bill, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, Member_Account item, int position) {
        BillViewHolder h = (BillViewHolder) holder;
        // Zero counts as income, because only a strictly negative amount is an expense.
        boolean expense = item.moneys < 0;
        // A type label sent with the entry takes priority; the generic expense or income label is
        // only used when that label is empty.
        if (!TextUtils.isEmpty(item.paytype_str)) {
            h.tv_bill_type.setText(item.paytype_str);
        } else {
            h.tv_bill_type.setText(expense ? R.string.list_bill_expense : R.string.list_bill_income);
        }
        // Every 'T' is replaced, so a timestamp like yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd
        // HH:mm:ss. Null gives an empty string.
        h.tv_bill_date.setText(item.createdate == null ? "" : item.createdate.replace("T", " "));
        // Example: moneys of -12.5 formats 12.5 into list_bill_minus, while 12.5 formats 12.5 into
        // list_bill_plus.
        h.tv_bill_money.setText(mContext.getString(expense ? R.string.list_bill_minus : R.string.list_bill_plus, Math.abs(item.moneys)));
        h.tv_bill_money.setTextColor(ContextCompat.getColor(mContext, expense ? R.color.list_expense : R.color.list_income));
        h.tv_bill_left.setText(mContext.getString(R.string.list_bill_left, item.account_left));
    }

    private static class BillViewHolder extends RecyclerView.ViewHolder {
        TextView tv_bill_type, tv_bill_date, tv_bill_money, tv_bill_left;

        BillViewHolder(View view) {
            super(view);
            tv_bill_type = (TextView) view.findViewById(R.id.tv_bill_type);
            tv_bill_date = (TextView) view.findViewById(R.id.tv_bill_date);
            tv_bill_money = (TextView) view.findViewById(R.id.tv_bill_money);
            tv_bill_left = (TextView) view.findViewById(R.id.tv_bill_left);
        }
    }
}
