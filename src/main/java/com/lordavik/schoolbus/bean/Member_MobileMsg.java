/*
 * SMS verification record with a phone number and a code, extended with a send result and an error
 * text that are filled in locally.
 */
package com.lordavik.schoolbus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Member_MobileMsg  extends BaseBean implements Serializable,Cloneable {
	@SerializedName("id")
	public  int id;
	@SerializedName("tel")
	public  String tel;
	/**
	 * The code is kept as a string, so leading zeros survive.
	 */
	@SerializedName("code")
 	 public String  code;
 	
	@SerializedName("createdate")
 	  public String createdate;
 	  public int     isok =0;        //标记是否发送成功       1成功 0未成功
 	  public String     errmsg = "" ;        //如果发送失败，失败原因是什么
    //克隆
    @Override
    public Object clone(){
        Member_MobileMsg o = null;
        try {
            // The shallow copy is independent, because the fields are primitives and strings.
            o = (Member_MobileMsg) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
