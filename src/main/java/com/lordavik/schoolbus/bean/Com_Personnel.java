/*
 * Staff record with school, contact and post fields that Gson reads from JSON, plus a clone() that
 * copies each field.
 */
package com.lordavik.schoolbus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/* 管理员工表 */
public class Com_Personnel implements Serializable,Cloneable {
    @SerializedName("id")
    public int id;

    @SerializedName("schoolid")
    public int schoolid;

    @SerializedName("name")
    public String name;

    @SerializedName("password")
    public String password;

    @SerializedName("tel")
    public String tel;

    /**
     * The post is stored as an int code, and this class gives it no meaning.
     */
    @SerializedName("post")
    public int post;

    @SerializedName("sczt")
    public int sczt;

    @SerializedName("createdate")
    public String createdate;

    @SerializedName("departmentid")
    public int departmentid;


    //克隆
    @Override
    public Object clone(){
        Com_Personnel o = null;
        try {
            // Every field is a primitive or a string, so this shallow copy shares nothing mutable
            // with the original.
            o = (Com_Personnel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
