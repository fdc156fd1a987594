/*
 * One entry in a member's fund account, holding the payment type, the transaction code and the
 * gateway's return data, the amount and the balance after it, and the source. Gson reads it, and
 * clone() copies it.
 */
package com.lordavik.schoolbus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*会员资金账户*/
public class Member_Account extends BaseBean implements Serializable,Cloneable {
     @SerializedName("id")
 	 public int id; 
     @SerializedName("mbid")
 	 public int mbid;
     @SerializedName("account_type")
 	 public int account_type; 
     @SerializedName("paytype")
 	 public int paytype; 

 	 /**
 	  * This field has no annotation, so Gson still binds a key named paytype_str if one is
 	  * present.
 	  */
 	 public String paytype_str;                //查询用
     @SerializedName("paycode")
 	 public String paycode;                          //交易编号
     @SerializedName("payreturn")
     public String payreturn;

     @SerializedName("moneys")
	 public double moneys; 
     /**
      * The balance after this entry arrives from the server; nothing here computes it from moneys.
      */
     @SerializedName("account_left")
	 public double account_left; 
     @SerializedName("sczt")
 	 public int sczt;
     @SerializedName("source")
 	 public int source;                              //来源
     @SerializedName("createdate")
 	 public String createdate;                  //时间

    //克隆
    @Override
    public Object clone(){
        Member_Account o = null;
        try {
            // The copy shares only immutable strings with the original.
            o = (Member_Account) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
