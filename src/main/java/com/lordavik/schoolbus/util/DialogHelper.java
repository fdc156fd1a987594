/*
 * Builds three dialogs: a confirmation PopupWindow whose cancel button closes it, an AlertDialog
 * builder holding a list and a cancel button, and a bank picker that is shown immediately. The
 * first two are returned unshown for the caller to display. The confirmation popup leaves closing
 * after confirm to the caller's listener.
 */
package com.lordavik.schoolbus.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.widget.BankDialog;

/**
 * 对话框帮助类
 */
public class DialogHelper {

    /**
     * 创建底部确认弹窗(不显示)。调用方负责showAtLocation，并在onConfirm中关闭弹窗；取消按钮直接关闭。
     */
    public static PopupWindow showConfirmPopupWindow(Context context, int msgResId, View.OnClickListener onConfirm) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_confirm, null);
        // The popup is focusable so it takes input, and it is match-parent wide so it spans the
        // window.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with setOutsideTouchable lets a touch outside dismiss the
        // popup. The transparent colour keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        ((TextView) view.findViewById(R.id.tv_confirm_msg)).setText(msgResId);
        // The confirm listener is attached as given, so it has to call dismiss itself.
        view.findViewById(R.id.btn_confirm_ok).setOnClickListener(onConfirm);
        // Cancel closes the popup without invoking onConfirm.
        view.findViewById(R.id.btn_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    /**
     * 选择列表对话框，带一个取消按钮，由调用方show()
     */
    public static AlertDialog.Builder getSelectDialog(Context context, String title, String[] items,
                                                      String negativeText, DialogInterface.OnClickListener onClickListener) {
        // The negative button's null listener still dismisses the dialog when tapped; nothing else
        // happens.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, onClickListener)
                .setNegativeButton(negativeText, null);
    }

    /**
     * 银行选择对话框
     *
     * @param curBank 当前选中的银行，为空时选中第一项
     */
    public static BankDialog showBankDialog(Context context, String curBank, String[] items, BankDialog.OnSureListener listener) {
        // Title, items, current bank and listener are set before show, so the dialog opens fully
        // populated. The returned dialog is already visible.
        BankDialog dialog = new BankDialog(context);
        dialog.setTitle(context.getString(R.string.bank_select_title));
        dialog.setItems(items);
        dialog.setCurBank(curBank);
        dialog.setOnSureListener(listener);
        dialog.show();
        return dialog;
    }
}
