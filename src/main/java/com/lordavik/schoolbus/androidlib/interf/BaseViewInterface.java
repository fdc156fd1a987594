/*
 * Two setup steps for a screen: initView builds the views and initData loads their data.
 */
package com.lordavik.schoolbus.androidlib.interf;

public interface BaseViewInterface {
    /**
     * 初始化view
     */
    void initView();

    /**
     * 初始化加载数据
     */
    void initData();
}
