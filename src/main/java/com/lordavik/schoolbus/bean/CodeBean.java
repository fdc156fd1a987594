/*
 * The bean's only content is a single public string field, code.
 */
package com.lordavik.schoolbus.bean;

/**
 * 获取短信验证码的返回
 */
public class CodeBean extends BaseBean {
    public String code;
}
