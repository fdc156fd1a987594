package com.lordavik.schoolbus.bean;

//优惠券
public class CouponBean {

    public int id;   //优惠券的id
    public int usestatus;   //优惠券的状态
    public String validity_start; // 开始日期
    public String validity_end;  // 结束日期
    public String infotitle;   //优惠券的标题
    public double moneys;   //优惠券的面额  moneys
    public int isok=0 ; //是否能使用
    public String usedate;//使用的日期
    public String memo;//优惠券的说明
    public String cover;

}
