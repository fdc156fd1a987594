/*
 * Rx subscriber that shows a loading dialog while a request runs: onStart opens it, and
 * onCompleted or onError closes it. Every error reaches subclasses as a ResponseThrowable through
 * the abstract onError.
 */
package com.lordavik.schoolbus.api;

import android.content.Context;
import android.support.annotation.StringRes;

import com.lordavik.schoolbus.widget.LoadingDialog;

import rx.Subscriber;

/**
 * 带加载对话框的订阅者基类
 *
 */

public abstract class BaseSubscriber<T> extends Subscriber<T> {
    private boolean isShowDialog;
    private LoadingDialog mDialog;

    /**
     * 是否显示对话框
     *
     * @param msgResId 显示的消息,如果不大于0，则不显示
     */
    public BaseSubscriber(Context context, @StringRes int msgResId) {
        // A resource id of 0 or less means no dialog is built, so mDialog stays null and the show
        // and close calls are skipped.
        isShowDialog = msgResId > 0;
        if (isShowDialog) {
            mDialog = new LoadingDialog(context, msgResId);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ExceptionHandle.ResponseThrowable) {
            onError((ExceptionHandle.ResponseThrowable) e);
        } else {
            // Any other error is wrapped as UNKNOWN, so subclasses only ever handle
            // ResponseThrowable.
            onError(new ExceptionHandle.ResponseThrowable(e, ExceptionHandle.ERROR.UNKNOWN));
        }
        // The dialog closes only after the subclass handler has run.
        if (isShowDialog && mDialog != null) {
            mDialog.close();
        }
    }

    @Override
    public void onStart() {
        if (isShowDialog && mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    public void onCompleted() {
        if (isShowDialog && mDialog != null) {
            mDialog.close();
        }
    }

    protected abstract void onError(ExceptionHandle.ResponseThrowable ex);
}
