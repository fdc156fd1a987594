/*
 * Shows a dialog anchored to the bottom of the screen at full screen width, lets the user pick one
 * string from a wheel, and reports it on confirm. Callers set the items, the current choice and
 * the title before the dialog is first shown, because onCreate runs initView, which reads them to
 * fill the wheel and preselect a row. Each wheel change updates mCurBank through onChanged. The
 * sure button dismisses the dialog and passes mCurBank to the OnSureListener, while cancel only
 * dismisses.
 */
package com.lordavik.schoolbus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.util.Utils;
import com.yxkhealth.physiotherapy.picktime.genview.GenWheelText;
import com.yxkhealth.physiotherapy.picktime.genview.WheelGeneralAdapter;
import com.yxkhealth.physiotherapy.picktime.view.OnWheelChangedListener;
import com.yxkhealth.physiotherapy.picktime.view.WheelView;

public class BankDialog extends Dialog implements OnWheelChangedListener {

    private GenWheelText genView;
    private WheelView wheelView;
    private TextView cancel;
    private TextView sure;
    private TextView titleTv;
    private TextView messageTv;

    private int textColor = 0xffdddddd;
    private int selectColor = 0xff444444;

    /**
     * Read by initView at creation; setTitle also pushes it to titleTv once the view exists.
     */
    private String mTitle;
    private String[] mItems;
    private String mCurBank;

    public BankDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bank);
        initView();
        initParas();
    }

    public void setItems(String[] items) {
        mItems = items;
    }

    public void setCurBank(String curBank) {
        mCurBank = curBank;
    }


    private OnSureListener onSureListener;

    private void initView() {
        genView = new GenWheelText(textColor);

        titleTv = (TextView) this.findViewById(R.id.title);
        titleTv.setText(mTitle);

        messageTv = (TextView) this.findViewById(R.id.message);
        sure = (TextView) this.findViewById(R.id.sure);
        cancel = (TextView) this.findViewById(R.id.cancel);

        wheelView = (WheelView) findViewById(R.id.wheel);
        setWheelListener(wheelView, mItems, false);

        // With no current bank given, the first item becomes the selection, so confirming without
        // scrolling still reports a value. With no items, mCurBank stays as set and sure reports
        // it unchanged.
        if (TextUtils.isEmpty(mCurBank) && mItems != null && mItems.length > 0) {
            mCurBank = mItems[0];
        }
        if (!TextUtils.isEmpty(mCurBank)) {
            // findIndexByValue gives -1 when mCurBank is not among mItems.
            wheelView.setCurrentItem(findIndexByValue(mCurBank, mItems));
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the listener sees it already
                // dismissed.
                BankDialog.this.dismiss();
                if(null != onSureListener) {
                    onSureListener.onSure(mCurBank);
                }
            }
        });

        // The changing listener is added after the initial setCurrentItem, so the preselection
        // does not go through onChanged; mCurBank was already set above.
        wheelView.addChangingListener(this);
    }

    private void initParas() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // The width comes from Utils.getScreenWidth so the dialog spans the screen at its bottom
        // edge.
        lp.width = Utils.getScreenWidth(getContext());
        this.getWindow().setAttributes(lp);
    }

    private void setWheelListener(WheelView wheel, Object[] items, boolean loop) {
        WheelGeneralAdapter genAdapter = new WheelGeneralAdapter(getContext(), genView);
        genAdapter.setData(items);
        wheel.setSelectTextColor(textColor, selectColor);
        wheel.setCyclic(loop);
        wheel.setViewAdapter(genAdapter);
    }

    /**
     * Scans linearly with equals and returns the first match, so "B" in {"A","B","B"} gives 1.
     * value must not be null; initView ensures this by checking TextUtils.isEmpty before calling.
     */
    private int findIndexByValue(String value, String[] items) {
        if (items != null) {
            for (int index = 0; index < items.length; index++) {
                if (value.equals(items[index])) {
                    return index;
                }
            }
        }
        return -1;
    }

    public void setTitle(String title) {
        mTitle = title;
        if (titleTv != null) {
            titleTv.setText(mTitle);
        }
    }


    public void setOnSureListener(OnSureListener listener) {
        this.onSureListener = listener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (mItems != null) {
            // Reads the wheel's current item rather than newValue, then maps that index back to
            // its string in mItems.
            mCurBank = mItems[wheelView.getCurrentItem()];
        }
    }

    public interface OnSureListener{
        void onSure(String curBank);
    }
}
