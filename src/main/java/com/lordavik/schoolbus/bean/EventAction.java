/*
 * Event message carrying an EventActionEnum and an optional coupon, user config or order payload,
 * with text fields; payloads are null until they are set.
 */
package com.lordavik.schoolbus.bean;

import com.lordavik.schoolbus.Enums.EventActionEnum;

public class EventAction {
    public EventActionEnum action;

    public CouponBean couponBean = null;
    public User_Config user_config = null;
    public Member_Order member_order= null;
    public   String  contents ="";
    public   String  title ="";
    public   String  memo ="";
    /**
     * The default is 1, unlike the beans that default isok to 0.
     */
    public   int  isok =1;

}
