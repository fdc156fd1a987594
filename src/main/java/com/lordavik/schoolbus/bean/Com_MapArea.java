/*
 * A coordinate pair filled by JSON parsing through the two annotated public fields. The getters
 * simply return them.
 */
package com.lordavik.schoolbus.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 学校地图区域的一个顶点, gps_x 经度, gps_y 纬度
 */
public class Com_MapArea extends BaseBean {
    /**
     * The annotation pins the JSON key, so renaming the Java field would not change which key is
     * read.
     */
    @SerializedName("gps_x")
    public double gps_x;

    @SerializedName("gps_y")
    public double gps_y;

    public double getGps_x() {
        return gps_x;
    }

    public double getGps_y() {
        return gps_y;
    }
}
