/*
 * Vehicle row as stored per school, with its line, job status and dates, read by Gson and copyable
 * through clone().
 */
package com.lordavik.schoolbus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Com_CartInfo implements Serializable,Cloneable {
    @SerializedName("id")
    public int id;

    @SerializedName("schoolid")
    public int schoolid;

    @SerializedName("code")
    public String code;

    @SerializedName("lineid")
    public int lineid;

    /**
     * Gson stores whatever int the server sends, and this class checks no range.
     */
    @SerializedName("jobstatus")
    public int jobstatus;

    @SerializedName("sczt")
    public int sczt;

    @SerializedName("createdate")
    public String createdate;

    @SerializedName("jobdate")
    public String jobdate;

    @SerializedName("memo")
    public String memo;


    //克隆
    @Override
    public Object clone(){
        Com_CartInfo o = null;
        try {
            // The copy is shallow, but every field is a primitive or an immutable string, so
            // changing the clone leaves the original intact.
            o = (Com_CartInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Null comes back only when super.clone throws, after the stack trace is printed.
        return o;
    }
}
