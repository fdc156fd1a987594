/*
 * Wraps a non-cancelable Dialog that shows one message string and an optional close button. The
 * Dialog is created on the first show() call. The button's visibility is kept in mShowBtn, so a
 * showbtn() call made before creation is applied when the view is built. close() also hides the
 * button and clears that flag, so the next show() after a close starts without the button.
 */
package com.lordavik.schoolbus.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.lordavik.schoolbus.R;

/**
 * 加载对话框。构造时不创建窗口，第一次show()时才创建；show()/close()可重复调用。
 * showbtn()显示关闭按钮，用户可借此关闭长时间等待的对话框。
 */
public class LoadingDialog {

    private final Context mContext;
    private final int mMsgResId;
    private Dialog mDialog;
    private View mBtnClose;
    private boolean mShowBtn = false;

    public LoadingDialog(Context context, @StringRes int msgResId) {
        mContext = context;
        mMsgResId = msgResId;
    }

    public void show() {
        // Nothing happens for a finishing activity, and the Dialog is not created in that case.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mDialog == null) {
            create();
        }
        // Calling show() again while the dialog is visible does nothing.
        if (mDialog.isShowing()) {
            return;
        }
        try {
            mDialog.show();
        } catch (RuntimeException e) {
            // 窗口已失效(Activity已销毁或非Activity上下文)时不显示
        }
    }

    public void close() {
        // The button state is reset before the early return, so it is cleared even when the dialog
        // was never shown.
        mShowBtn = false;
        if (mBtnClose != null) {
            mBtnClose.setVisibility(View.GONE);
        }
        if (mDialog == null || !mDialog.isShowing()) {
            return;
        }
        try {
            mDialog.dismiss();
        } catch (RuntimeException e) {
            // 窗口已随Activity移除
        }
    }

    /**
     * 显示关闭按钮
     */
    public void showbtn() {
        mShowBtn = true;
        if (mBtnClose != null) {
            mBtnClose.setVisibility(View.VISIBLE);
        }
    }

    private void create() {
        mDialog = new Dialog(mContext, R.style.loading_dialog_style);
        mDialog.setContentView(R.layout.dialog_loading);
        // Neither the back key nor a touch outside dismisses the dialog; only close() or the close
        // button does.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        TextView tvMsg = (TextView) mDialog.findViewById(R.id.tv_loading_msg);
        tvMsg.setText(mMsgResId);
        mBtnClose = mDialog.findViewById(R.id.btn_loading_close);
        mBtnClose.setVisibility(mShowBtn ? View.VISIBLE : View.GONE);
        // The close button calls close(), which hides the button again for the next show.
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }
}
