/*
 * School record holding map areas, single and package prices for members and teachers, a service
 * phone and a station list, filled by Gson and copyable through clone(). The copy shares its lists
 * with the original.
 */
package com.lordavik.schoolbus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Com_SchoolInfo implements Serializable,Cloneable {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    /**
     * The list starts empty, so it stays non-null when the JSON has no AreaList key, because Gson
     * builds the object through its no-arg constructor and keeps this initializer; when the key is
     * present, Gson replaces the list.
     */
    @SerializedName("AreaList")
    public ArrayList<Com_MapArea> areas=new ArrayList<>();   //地图区域s

    @SerializedName("price_single")
    public double price_single;

    @SerializedName("price_package")
    public double price_package;

    @SerializedName("price_single_teacher")
    public double price_single_teacher;

    @SerializedName("price_package_teacher")
    public double price_package_teacher;


    @SerializedName("sczt")
    public int sczt;

    @SerializedName("createdate")
    public String createdate;


    @SerializedName("overtime")
    public int overtime;

    /**
     * This field has no annotation, so it reads the key service_tel; an empty string stays when
     * the key is absent.
     */
    public String service_tel = "";


 	 public String  	membercenter_topbg  ;            //会员中心的顶部背景
 	 public    List<Com_SchoolStation>   	stationList ;                 //站点列表

    //克隆
    @Override
    public Object clone(){
        Com_SchoolInfo o = null;
        try {
            // The copy is shallow, so the clone and the original share the areas and stationList
            // objects: adding a station through one shows up in the other.
            o = (Com_SchoolInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

}
