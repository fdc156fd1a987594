/*
 * Message with a type code defaulting to 0 and its text defaulting to an empty string.
 */
package com.lordavik.schoolbus.bean;

public class UMMsgInfo extends  BaseBean {
    public int  msgtype = 0   ; //消息类型
    public String  msgcontents = "";
}
