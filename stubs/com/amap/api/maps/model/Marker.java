// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.Marker: a point shown on the map with an icon.
// Equality is identity.
package com.amap.api.maps.model;

public final class Marker {
    private final MapOverlayHost map;
    private final LatLng position;
    private final String snippet;
    private Object object;
    private boolean removed;

    /**
     * Only the position and snippet are kept. The icon and the draggable flag, which an AMap SDK
     * marker uses, are dropped.
     */
    public Marker(MapOverlayHost map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        if (!removed)
            map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public void remove() {
        if (removed)
            return;
        removed = true;
        map.removeMarker(this);
    }
}
