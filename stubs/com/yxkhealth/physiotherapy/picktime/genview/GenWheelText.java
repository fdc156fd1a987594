// Stand-in for the picktime wheel's com.yxkhealth.physiotherapy.picktime.genview.GenWheelText: makes the
// view of one wheel row, a centred text in the given colour.
package com.yxkhealth.physiotherapy.picktime.genview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class GenWheelText {
    private final int textColor;

    public GenWheelText(int textColor) {
        this.textColor = textColor;
    }

    /** Returns the row view for data, reusing convertView when it is one of these rows. */
    public View genView(Context context, View convertView, Object data) {
        TextView text;
        if (convertView instanceof TextView) {
            text = (TextView) convertView;
        } else {
            text = new TextView(context);
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            text.setGravity(Gravity.CENTER);
            text.setMaxLines(1);
            int padding = Math.round(10 * context.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
        }
        text.setText(String.valueOf(data));
        text.setTextColor(textColor);
        return text;
    }
}
