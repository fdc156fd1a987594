/*
 * ListView adapter for picking a pickup station: each row shows one Com_SchoolStation's name in
 * item_station. A new row is inflated only when no recycled view is passed in.
 */
package com.lordavik.schoolbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.CommonAdapter;
import com.lordavik.schoolbus.bean.Com_SchoolStation;

/**
 * 选择上车站点的列表
 */
public class StationAdapter extends CommonAdapter<Com_SchoolStation> {

    public StationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The name is always rebound, so a recycled row never keeps a previous station's text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_station, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_station_name);
        tv_name.setText(getItem(position).name);
        return convertView;
    }
}
