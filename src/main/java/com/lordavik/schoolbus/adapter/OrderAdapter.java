/*
 * Binds Member_Order items to item_order rows. Type and status codes are mapped to string
 * resources, and an unknown code shows as empty text. The school and car labels prefer the names
 * carried on the order and otherwise look them up through AppCommon by id. A label that is still
 * empty is left blank instead of being formatted with an empty name.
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
import com.lordavik.schoolbus.bean.Member_Order;

/**
 * 订单列表
 */
public class OrderAdapter extends BaseRecyclerAdapter<Member_Order> {

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type) {
        return new OrderViewHolder(mInflater.inflate(R.layout.item_order, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, Member_Order item, int position) {
        OrderViewHolder h = (OrderViewHolder) holder;
        // Example: a type or status code outside the cases below leaves that field empty rather
        // than showing the number.
        h.tv_order_type.setText(getOrderType(item.ordertype));
        h.tv_order_status.setText(getOrderStatus(item.orderstatus));
        h.tv_order_code.setText(mContext.getString(R.string.list_order_code, item.code == null ? "" : item.code));

        String school = item.schoolname;
        if (TextUtils.isEmpty(school)) {
            // Fallback lookup by schoolid when the order carries no school name.
            school = AppCommon.GetSchoolInfo(item.schoolid).name;
        }
        // The whole text is blank when no name was found, so the school label never appears with
        // an empty value.
        h.tv_order_school.setText(TextUtils.isEmpty(school) ? "" : mContext.getString(R.string.list_order_school, school));

        String cart = item.cart_num;
        if (TextUtils.isEmpty(cart)) {
            // The same fallback as for the school, this time looking up the car code by cartid.
            cart = AppCommon.GetCartInfo(item.cartid).code;
        }
        h.tv_order_cart.setText(TextUtils.isEmpty(cart) ? "" : mContext.getString(R.string.list_order_cart, cart));

        // Every 'T' in the timestamp becomes a space; null gives an empty string.
        h.tv_order_date.setText(item.createdate == null ? "" : item.createdate.replace("T", " "));
        // moneysall is the value passed to list_money.
        h.tv_order_money.setText(mContext.getString(R.string.list_money, item.moneysall));
    }

    private String getOrderType(int ordertype) {
        switch (ordertype) {
            // Three order types are recognized, matched against the constants declared on
            // Member_Order.
            case Member_Order.Order_Type_CartNormal:
                return mContext.getString(R.string.list_order_type_0);
            case Member_Order.Order_Type_CartVip:
                return mContext.getString(R.string.list_order_type_1);
            case Member_Order.Order_Type_Recharge:
                return mContext.getString(R.string.list_order_type_2);
        }
        return "";
    }

    private String getOrderStatus(int orderstatus) {
        // Status codes 0 through 4 each map to their own string resource; the resources hold their
        // wording.
        switch (orderstatus) {
            case 0:
                return mContext.getString(R.string.list_order_status_0);
            case 1:
                return mContext.getString(R.string.list_order_status_1);
            case 2:
                return mContext.getString(R.string.list_order_status_2);
            case 3:
                return mContext.getString(R.string.list_order_status_3);
            case 4:
                return mContext.getString(R.string.list_order_status_4);
        }
        return "";
    }

    private static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView tv_order_type, tv_order_status, tv_order_code, tv_order_school, tv_order_cart, tv_order_date, tv_order_money;

        OrderViewHolder(View view) {
            super(view);
            tv_order_type = (TextView) view.findViewById(R.id.tv_order_type);
            tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
            tv_order_code = (TextView) view.findViewById(R.id.tv_order_code);
            tv_order_school = (TextView) view.findViewById(R.id.tv_order_school);
            tv_order_cart = (TextView) view.findViewById(R.id.tv_order_cart);
            tv_order_date = (TextView) view.findViewById(R.id.tv_order_date);
            tv_order_money = (TextView) view.findViewById(R.id.tv_order_money);
        }
    }
}
