/*
 * Wraps each server reply. Only isok equal to 1 counts as success.
 */
package com.lordavik.schoolbus.api;

/**
 * 服务器返回的数据包: {"isok":1,"errmsg":"","data":...}
 */
public class BaseResponse<T> {
    public int isok;
    public String errmsg;
    public T data;

    public boolean isOk() {
        return isok == 1;
    }
}
