package com.lordavik.schoolbus.androidlib.base;

import android.content.Context;

/**
 * V层基类接口
 */
public interface BaseView<T> {

    /**
     * 设置Presenter
     */
    void setPresenter(T presenter);

    /**
     * 获取上下文
     */
    Context getContext();
}
