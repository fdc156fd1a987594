/*
 * The bean has only public string fields, timestamp among them, and no methods.
 */
package com.lordavik.schoolbus.bean;

/**
 * 微信APP支付参数(服务器在订单的 errmsg 中返回的 JSON)
 */
public class WeiXinAppPayModule extends BaseBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageinfo;
    public String noncestr;
    public String timestamp;
    public String sign;
}
