/*
 * Cost configuration row that Gson reads from JSON, with a clone() that copies it field by field.
 */
package com.lordavik.schoolbus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Com_CartCostConfig implements Serializable,Cloneable {
    @SerializedName("id")
    public int id;

    @SerializedName("schoolid")
    public int schoolid;

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    @SerializedName("moneys")
    public double moneys;

    @SerializedName("costtype")
    public int costtype;

    @SerializedName("createdate")
    public String createdate;
    @SerializedName("memo")
    public String memo;

    @SerializedName("sczt")
    public int sczt;

    /**
     * This field has no annotation, so Gson uses the key lineinfo as written; here it is one
     * string, while CarBean holds a list under the same name.
     */
    public String lineinfo;

    //克隆
    @Override
    public Object clone(){
        Com_CartCostConfig o = null;
        try {
            // Object.clone copies each field as it stands, and the only reference fields are
            // immutable strings, so the copy is independent of the original.
            o = (Com_CartCostConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The result is null only if super.clone threw, and Object.clone throws only for classes
        // that are not Cloneable.
        return o;
    }
}
