/*
 * Member order that Gson reads from JSON, holding the order type, the line, the vehicle and
 * driver, the passenger count, the total, and a split of the payment across cash, points, coupon
 * and online channels, along with send status, display fields and an optional comment. clone()
 * gives a shallow copy, so the comment object stays shared.
 */
package com.lordavik.schoolbus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/* 会员的订单 */
public class Member_Order extends BaseBean implements Serializable,Cloneable {
    /**
     * Order type codes 0, 1 and 2 are public constants.
     */
    public final static  int Order_Type_CartNormal = 0;
    public final static  int Order_Type_CartVip = 1;
    public final static  int Order_Type_Recharge = 2;

 	//订单支付方式
 	public double pay_weixin = 0 ;										 /*微信支付*/
 	/**
 	 * The WeChat and Alipay amounts have no annotation, so they read the keys pay_weixin and
 	 * pay_zfb.
 	 */
 	public double pay_zfb = 0 ;										 /*支付宝支付*/

     public int iscommont;                                        /* 0：未评价，1，已评价*/
     public int schoolid;
     public String schoolname;


     /**
      * This field defaults to an empty string rather than null, so code can append to it or
      * compare it directly.
      */
     public String  person_str ="";  //订单的人数选择信息

     /**
      * The value -1 stays when the JSON omits id, because Gson keeps field initializers for
      * classes with a no-arg constructor; any real id from the server replaces it.
      */
     @SerializedName("id")
 	 public int  id=-1;

     @SerializedName("code")
 	 public String  code;

     @SerializedName("createdate")
 	 public String  createdate;

     @SerializedName("ordertype")
 	 public  int ordertype;

     /**
      * lineid also stays -1 when the key is absent.
      */
     @SerializedName("lineid")
 	 public  int lineid=-1;

     @SerializedName("cartid")
 	 public  int cartid;
     @SerializedName("driverid")
 	 public  int driverid;
     @SerializedName("mbid")
 	 public int  mbid;
     @SerializedName("personnelcount")
 	 public  int personnelcount;

     @SerializedName("moneysall")
 	 public  double moneysall;

     @SerializedName("xyinfo")
 	 public  String  xyinfo;

 	 /**
 	  * memo and orderstatus below have no annotation, and Gson maps them by their field names.
 	  */
 	 public  String  memo;
     @SerializedName("sczt")
 	 public  int  sczt;

     @SerializedName("pay_type")
    public  int  pay_type;       //支付方式

    public  int  orderstatus;

     @SerializedName("pay_cash")
 	 public  double  pay_cash;										 /*现金支付*/
     /**
      * The points and coupon amounts are money values kept alongside pay_cash; nothing here checks
      * that the parts add up to moneysall.
      */
     @SerializedName("pay_integral")
 	 public  double  pay_integral;								     /*用积分抵扣的支付的钱*/
     @SerializedName("pay_coupon")
 	 public  double  pay_coupon;								     /*优惠券支付*/
     @SerializedName("paycode_wx")
 	  public String   paycode_wx;
     @SerializedName("paycode_zfb")
 	  public String   paycode_zfb;
     @SerializedName("paycode_coupon")
 	  public String   paycode_coupon;
 	  public String   payresult ="" ;
 	  public int     isok =0;        //标记是否发送成功       1成功 0未成功
 	  public String     errmsg = "" ;        //如果发送失败，失败原因是什么

 	  public String     title = "" ;        //订单的Title
     public String cart_num;//车牌
 	  /**
 	   * This is an int flag with default 0, and this class does not read it.
 	   */
 	  public int     iscreatewx =0;
 	  public String     drivername  =""  ;
 	  public String     drivertel =""  ;
 	  public String     tel  =""  ;

        /**
         * The price starts at 0.0 and is independent of moneysall.
         */
        public double price=0.0;

 	  /**
 	   * The comment stays null until it is assigned or present in the JSON.
 	   */
 	  public Member_Order_Commont  ordercommont  =  null;


    //克隆
    @Override
    public Object clone(){
        Member_Order o = null;
        try {
            // Object.clone is shallow, so the clone points to the same Member_Order_Commont as the
            // original.
            o = (Member_Order) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
