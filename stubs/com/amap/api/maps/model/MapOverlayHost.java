// Part of the stand-in for the AMap 3D map SDK: the map that holds markers and lines (AMap implements it),
// so that com.amap.api.maps.model.Marker and Polyline can act on their map.
package com.amap.api.maps.model;

public interface MapOverlayHost {
    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    void removeMarker(Marker marker);

    void removePolyline(Polyline polyline);
}
