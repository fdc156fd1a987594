/*
 * Information item (title, cover, contents, link, validity window, amount and publish state) that
 * Gson reads from JSON, with a field-by-field clone().
 */
package com.lordavik.schoolbus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InfoList implements Serializable,Cloneable {

    @SerializedName("id")
    public int id;

    @SerializedName("schoolid")
    public int schoolid;

    @SerializedName("infotype")
    public int infotype;

    @SerializedName("typeid")
    public int typeid;

    @SerializedName("title")
    public String title;

    @SerializedName("userid")
    public int userid;

    @SerializedName("cover")
    public String cover;

    @SerializedName("contents")
    public String contents;

    /**
     * The validity dates are plain strings as received, and no date parsing or ordering check
     * happens here.
     */
    @SerializedName("validity_start")
    public String validity_start;

    @SerializedName("validity_end")
    public String validity_end;

    /**
     * The amount is an int here, while the other beans hold moneys as a double, so Gson rejects
     * fractional values for this key.
     */
    @SerializedName("moneys")
    public int moneys;

    @SerializedName("sczt")
    public int sczt;

    @SerializedName("linkurl")
    public String linkurl;

    /**
     * The JSON key is capitalized, PublishedState, and must match that case exactly.
     */
    @SerializedName("PublishedState")
    public int PublishedState;

    @SerializedName("memo")
    public String memo;

    @SerializedName("createdate")
    public String createdate;

    //克隆
    @Override
    public Object clone(){
        InfoList o = null;
        try {
            // A shallow copy is enough, because every field is a primitive or a string.
            o = (InfoList) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
