/*
 * System key-value settings: a minimum recharge amount, a service phone and a contact, read by
 * Gson.
 */
package com.lordavik.schoolbus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** * 系统KV字典表信息 */
public class SysConfig implements Serializable,Cloneable {
    @SerializedName("id")
    public int id;

    /**
     * The minimum recharge arrives as a string and is not converted to a number here.
     */
    @SerializedName("min_recharge")
    public String min_recharge;

    @SerializedName("service_tel")
    public String service_tel = "";

    @SerializedName("contact")
    public String contact;


    //克隆
    @Override
    public Object clone(){
        SysConfig o = null;
        try {
            // The copy is field by field, and the fields are only an int and strings.
            o = (SysConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
