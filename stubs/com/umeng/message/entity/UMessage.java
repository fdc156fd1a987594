// Stand-in for UMeng push's com.umeng.message.entity.UMessage: a pushed message; custom is the app's own payload.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
