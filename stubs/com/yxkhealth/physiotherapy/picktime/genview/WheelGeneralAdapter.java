// Stand-in for the picktime wheel's com.yxkhealth.physiotherapy.picktime.genview.WheelGeneralAdapter: the rows
// of a WheelView, one per data item, made by a GenWheelText.
package com.yxkhealth.physiotherapy.picktime.genview;

import android.content.Context;
import android.view.View;

public class WheelGeneralAdapter {
    private final Context context;
    private final GenWheelText genView;
    private Object[] data = new Object[0];

    public WheelGeneralAdapter(Context context, GenWheelText genView) {
        this.context = context;
        this.genView = genView;
    }

    public void setData(Object[] data) {
        this.data = data == null ? new Object[0] : data;
    }

    public int getItemsCount() {
        return data.length;
    }

    public View getItem(int index, View convertView) {
        return genView.genView(context, convertView, data[index]);
    }
}
