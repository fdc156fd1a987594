/*
 * Rating for one order, with service, driver and line scores and a text, read by Gson and copyable
 * through clone().
 */
package com.lordavik.schoolbus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*订单的评价信息*/
public class Member_Order_Commont extends BaseBean implements Serializable,Cloneable {
    @SerializedName("id")
    public int id;

    @SerializedName("orderid")
    public int orderid;

    @SerializedName("score_service")
    public int score_service;

    /**
     * The key is spelled score_deriver, and the JSON must use that exact spelling.
     */
    @SerializedName("score_deriver")
    public int score_deriver;

    /**
     * The scores are raw ints, and no range is enforced here.
     */
    @SerializedName("score_line")
    public int score_line;

    @SerializedName("sczt")
    public int sczt;

    @SerializedName("contents")
    public String contents;

    @SerializedName("createdate")
    public String createdate;

    //克隆
    @Override
    public Object clone(){
        Member_Order_Commont o = null;
        try {
            // The copy is field by field, with nothing mutable shared.
            o = (Member_Order_Commont) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
