/*
 * Binds CouponBean items to item_coupon rows. A coupon counts as usable only when isok == 1;
 * unusable ones get grey backgrounds and text. The state label shows usable, then used when a use
 * date is present, and otherwise unusable. The validity range shows only the date part of each
 * end.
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
import com.lordavik.schoolbus.bean.CouponBean;

/**
 * 优惠券列表，不能使用的券显示为灰色
 */
public class CouponAdapter extends BaseRecyclerAdapter<CouponBean> {

    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type) {
        return new CouponViewHolder(mInflater.inflate(R.layout.item_coupon, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, CouponBean item, int position) {
        CouponViewHolder h = (CouponViewHolder) holder;
        // Any isok other than 1, including 0 or an unexpected code, is drawn as not usable.
        boolean usable = item.isok == 1;
        h.tv_coupon_money.setText(mContext.getString(R.string.list_money, item.moneys));
        h.tv_coupon_title.setText(item.infotitle);
        h.tv_coupon_validity.setText(mContext.getString(R.string.list_coupon_validity, getDate(item.validity_start), getDate(item.validity_end)));
        h.tv_coupon_memo.setText(item.memo);
        // The memo is hidden when empty so it takes no space in the row.
        h.tv_coupon_memo.setVisibility(TextUtils.isEmpty(item.memo) ? View.GONE : View.VISIBLE);
        // Checked in this order, so a coupon with isok == 1 shows as usable even if it also has a
        // use date.
        if (usable) {
            h.tv_coupon_state.setText(R.string.list_coupon_usable);
        } else if (!TextUtils.isEmpty(item.usedate)) {
            h.tv_coupon_state.setText(R.string.list_coupon_used);
        } else {
            h.tv_coupon_state.setText(R.string.list_coupon_unusable);
        }

        // Every colored view is set in both branches, because a reused holder may have shown a
        // coupon in the other state.
        h.itemView.setBackgroundColor(ContextCompat.getColor(mContext, usable ? R.color.list_item_bg : R.color.list_item_disabled_bg));
        h.tv_coupon_money.setBackgroundColor(ContextCompat.getColor(mContext, usable ? R.color.list_coupon_bg : R.color.list_text_disabled));
        h.tv_coupon_title.setTextColor(ContextCompat.getColor(mContext, usable ? R.color.list_text_primary : R.color.list_text_disabled));
        h.tv_coupon_state.setTextColor(ContextCompat.getColor(mContext, usable ? R.color.list_accent : R.color.list_text_disabled));
        int secondary = ContextCompat.getColor(mContext, usable ? R.color.list_text_secondary : R.color.list_text_disabled);
        h.tv_coupon_validity.setTextColor(secondary);
        h.tv_coupon_memo.setTextColor(secondary);
    }

    /**
     * 只显示日期部分
     */
    private static String getDate(String date) {
        // Null or empty gives an empty string, so a missing end just leaves its side of the range
        // blank.
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // Cuts at the first 'T', or failing that at the first space. Example: "yyyy-MM-dd HH:mm"
        // gives "yyyy-MM-dd".
        int end = date.indexOf('T');
        if (end < 0) {
            end = date.indexOf(' ');
        }
        // Requiring end > 0 means a string with no separator, or one starting with it, is returned
        // unchanged.
        return end > 0 ? date.substring(0, end) : date;
    }

    private static class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView tv_coupon_money, tv_coupon_title, tv_coupon_state, tv_coupon_validity, tv_coupon_memo;

        CouponViewHolder(View view) {
            super(view);
            tv_coupon_money = (TextView) view.findViewById(R.id.tv_coupon_money);
            tv_coupon_title = (TextView) view.findViewById(R.id.tv_coupon_title);
            tv_coupon_state = (TextView) view.findViewById(R.id.tv_coupon_state);
            tv_coupon_validity = (TextView) view.findViewById(R.id.tv_coupon_validity);
            tv_coupon_memo = (TextView) view.findViewById(R.id.tv_coupon_memo);
        }
    }
}
