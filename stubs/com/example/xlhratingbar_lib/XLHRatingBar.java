// Stand-in for the XLHRatingBar library's com.example.xlhratingbar_lib.XLHRatingBar: a row of 5 stars.
// Tapping a star selects it and every star before it, while the view is enabled (android:enabled="false"
// makes a read-only display).
package com.example.xlhratingbar_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XLHRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_SELECTED = 0xFFFFA000;
    private static final int COLOR_UNSELECTED = 0xFFCCCCCC;

    private int countSelected;

    public XLHRatingBar(Context context) {
        this(context, null);
    }

    /**
     * This always builds five text stars and ignores the attributes in attrs. XML settings of the
     * XLHRatingBar library, such as starCount or canEdit, have no effect, and editing follows
     * isEnabled instead.
     */
    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int count = i + 1;
            TextView star = new TextView(context);
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            star.setPadding(padding, 0, padding, 0);
            star.setContentDescription(count + "星");
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled())
                        setCountSelected(count);
                }
            });
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        showStars();
    }

    public int getCountSelected() {
        return countSelected;
    }

    public void setCountSelected(int countSelected) {
        this.countSelected = Math.max(0, Math.min(STAR_COUNT, countSelected));
        showStars();
    }

    private void showStars() {
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView star = (TextView) getChildAt(i);
            boolean selected = i < countSelected;
            star.setText(selected ? "★" : "☆");
            star.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
        }
    }
}
