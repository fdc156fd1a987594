/*
 * User config summary holding balances, coupon and message counts, a face image, a send status, a
 * phone, a school and a name.
 */
package com.lordavik.schoolbus.bean;

/*用户配置信息*/
public class User_Config extends BaseBean {
    public double moneys_left ;
    public double moneys_left_canout ;
    public int coupon_count ;//优惠券的数量
    public int msgcount ;
    public String userface="";
 	 public  int     isok =0;        //标记是否发送成功       1成功 0未成功
 	 public  String     errmsg = "" ;        //如果发送失败，失败原因是什么
     public  String   tel;
     /**
      * The default -1 means no school is set, the same sentinel that UserTemp.GetSchoolid tests
      * for.
      */
     public  int   schoolid = -1;
     public  String   name;

   }
