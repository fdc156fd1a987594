/*
 * Vehicle record that Gson fills from JSON, holding the vehicle's driver, its stations and a
 * nested list of further vehicles, plus a map marker icon for the AMap SDK. Fields without
 * @SerializedName map to JSON keys with the same name.
 */
package com.lordavik.schoolbus.bean;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.lordavik.schoolbus.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CarBean implements Serializable {
    public int id;
    public int sczt;
    public String createdate;
    /**
     * Gson reads the key gps_x into gpsx, and gps_y into gpsy below; both coordinates stay strings
     * and are not parsed here.
     */
    @SerializedName("gps_x")
    public String gpsx;
    @SerializedName("gps_y")
    public String gpsy;
    @SerializedName("memo")
    public String memo;

    public int userid;
    public int cartype = 0;       /* 车的类型*/
    public List<String> lineinfo;                            /* 线路信息*/
    public int cartid;
    public String cartcode;

    public Com_Personnel Driver;                                /* 司机信息*/
    public List<Com_SchoolStation> positionlist;                /* 站点信息*/
    /**
     * Elements have this same type, so a record can nest vehicles to any depth.
     */
    public List<CarBean> carlist;                        /* 车辆列表信息*/

    /**
     * Every car gets a marker built from the fixed icon_gcoding drawable, because no field affects
     * the result; the factory is called again on each call.
     */
    public BitmapDescriptor getBitmapDescriptor(){
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
    }
}
