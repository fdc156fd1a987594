// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.Polyline: a line drawn on the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed once built: unlike AMap's Polyline, it has no setPoints, setWidth or setColor.
 */
public final class Polyline {
    private final MapOverlayHost map;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    public Polyline(MapOverlayHost map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        map.removePolyline(this);
    }
}
