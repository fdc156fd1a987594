package com.lordavik.schoolbus.util;

/**
 * Reports only success or failure; no result data is passed.
 */
public interface ICallBack {
    /**
     * 做这样的一个操作
     * @param result 表示操作成功还是失败
     */
    public abstract void doAction(boolean result);
}
