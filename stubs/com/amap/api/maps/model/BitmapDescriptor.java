// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.BitmapDescriptor: an icon, here a drawable resource id.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
