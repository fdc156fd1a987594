/*
 * School station with GPS coordinates kept as strings, an end flag, and the vehicle that serves
 * it, filled by Gson and copyable through clone().
 */
package com.lordavik.schoolbus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/* 学校站点信息 */
public class Com_SchoolStation implements Serializable,Cloneable {
    @SerializedName("id")
    public int id;

    @SerializedName("schoolid")
    public int schoolid;

    @SerializedName("name")
    public String name;

    @SerializedName("gps_x")
    public String gps_x;

    @SerializedName("gps_y")
    public String gps_y;

    /**
     * The value is an int exactly as received, and nothing here restricts it to 0 or 1.
     */
    @SerializedName("isend")
    public int isend;

    @SerializedName("sczt")
    public int sczt;

    @SerializedName("createdate")
    public String createdate;


    /**
     * The vehicle fields cartid, cartype and cartcode have no annotation, so they read keys with
     * the same names; cartype defaults to 0 and cartcode to an empty string when those keys are
     * absent.
     */
    public int cartid;

    public int cartype = 0;       /* 车的类型*/
    public String cartcode = "" ;


    //克隆
    @Override
    public Object clone(){
        Com_SchoolStation o = null;
        try {
            // The copy is field by field, and since there are only primitives and strings, the two
            // objects do not affect each other.
            o = (Com_SchoolStation) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
