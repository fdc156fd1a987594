/*
 * Logged-in user's profile, holding the school, contact, face image URL, balance, coupon count,
 * payment preferences and state flags, and it builds the member query parameters that are appended
 * to URLs.
 */
package com.lordavik.schoolbus.bean;

import android.net.Uri;

import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.google.gson.annotations.SerializedName;

public class UserBean extends BaseBean {
    public int id;
    public int schoolid;
    public String tel;
    public String name;
    /**
     * The JSON key faceurl fills face, and moneys_left fills account below.
     */
    @SerializedName("faceurl")
    public String face;
    public int sex;      //1男   0女
    public String createdate ;
    /**
     * The balance is a float here, while User_Config keeps moneys_left as a double.
     */
    @SerializedName("moneys_left")
    public float account ;    //余额
    @SerializedName("coupon_count")
    public int  coupon_count ;    //优惠券数量
    public  String password;

    public  int   pay_type_default = 0;    //惯用的支付方式
    public  int   cartid = -1;    //默认的车辆id


    /**
     * The value -1 means no chartered order; a value other than -1 means one is active.
     */
    public  int   orderid_chartered = -1   ; // 包车的订单Id   正在有包车订单，  那么不允许新下订单


    public  int  callcart = 0  ; // 是否正在叫车
    public  int  usepaypwd = 1  ; // 是否使用密码支付   1否   0是
    public  int  roletype = 0  ; // 角色类型

    public int newmsg=0;//有没有新消息
    //生成地址中的用户校验参数
    public String GetUrlCode()
    {
        // The parameters come from the user that AppContext reports as logged in, not from this
        // object's fields.
        UserBean userBean = AppContext.getInstance().getLoginUser();
        // With no logged-in user the result is an empty string. Otherwise, for id 5 and name "Li",
        // it is "&mbid=5&mbname=Li&mbcode=" plus getMd5 of "5Li" followed by the fixed suffix;
        // only the name is URI-encoded.
        return  userBean!=null?"&mbid="+ userBean.id +"&mbname="+ Uri.encode(userBean.name) +"&mbcode="+ MD5ArithmeticUtils.getMd5(String.valueOf(userBean.id) +  userBean.name+"YOUR_URL_CODE_SALT"):"";
    }
    public String logincode = "";

   }
