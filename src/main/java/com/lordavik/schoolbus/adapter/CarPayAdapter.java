/*
 * ListView adapter for choosing a car on the payment page: each row shows a Com_CartInfo code. The
 * row whose id equals the value given to setDefaultCar is drawn as selected, with its own
 * background and text colors.
 */
package com.lordavik.schoolbus.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.CommonAdapter;
import com.lordavik.schoolbus.bean.Com_CartInfo;

/**
 * 支付页选择车辆，id等于默认车辆的一项显示为选中
 */
public class CarPayAdapter extends CommonAdapter<Com_CartInfo> {

    /**
     * Starts at -1, so no row is highlighted until setDefaultCar is called, unless a car actually
     * has id -1.
     */
    private int mDefaultCar = -1;

    public CarPayAdapter(Context context) {
        super(context);
    }

    /**
     * Only stores the id; the list is not refreshed here, so rows already drawn keep their old
     * highlight until they are bound again.
     */
    public void setDefaultCar(int carId) {
        this.mDefaultCar = carId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every property below is set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_pay, parent, false);
        }
        Com_CartInfo cartInfo = getItem(position);
        TextView tv_code = (TextView) convertView.findViewById(R.id.tv_car_code);
        tv_code.setText(cartInfo.code);
        // Selected state, background and text color are all set for both outcomes, so a recycled
        // row cannot keep an old highlight.
        boolean selected = cartInfo.id == mDefaultCar;
        tv_code.setSelected(selected);
        tv_code.setBackgroundColor(ContextCompat.getColor(mContext, selected ? R.color.list_selected_bg : R.color.list_normal_bg));
        tv_code.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.list_selected_text : R.color.list_text_primary));
        return convertView;
    }
}
