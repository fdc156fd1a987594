package com.lordavik.schoolbus.Enums;

/**
 * EventBus 事件类型
 */
public enum EventActionEnum {
    LoadedUserconfig,   //用户配置已载入
    Order_PayResult,    //订单支付结果
    Order_ReLoad,       //重新加载订单
    LoginComplate,      //登录完成
    LoginOut,           //登录被挤下线
    Order_PayOk,        //订单支付成功
    Order_Cannel,       //订单取消
    Order_Contract,     //司机承接包车订单
    SelectCoupon,       //选择了优惠券
    WeiXinPayComplate,  //微信/支付宝支付完成
    UMShare             //分享
}
