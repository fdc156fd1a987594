// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.MyLocationStyle: how the my-location layer locates and draws.
package com.amap.api.maps.model;

public class MyLocationStyle {
    // Location types; 1 to 4 move the camera to the fix (1 only on the first fix), 0 and 5 to 7 leave it.
    static final int LOCATION_TYPE_LOCATE = 1;
    static final int LOCATION_TYPE_LOCATION_ROTATE = 4;

    private BitmapDescriptor icon;
    private int strokeColor = 0xFF3D8AF7;
    private float strokeWidth = 1f;
    private int radiusFillColor = 0x203D8AF7;
    private long interval = 2000;
    private int type = LOCATION_TYPE_LOCATION_ROTATE;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public long getInterval() {
        return interval;
    }

    public int getMyLocationType() {
        return type;
    }

    /** True when a fix should move the camera to it; firstFix tells whether it is the first since enabling. */
    public boolean movesCamera(boolean firstFix) {
        if (type == LOCATION_TYPE_LOCATE)
            return firstFix;
        return type > LOCATION_TYPE_LOCATE && type <= LOCATION_TYPE_LOCATION_ROTATE;
    }
}
