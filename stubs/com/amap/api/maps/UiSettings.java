// Stand-in for the AMap 3D map SDK's com.amap.api.maps.UiSettings: shows or hides the map's own controls.
package com.amap.api.maps;

public final class UiSettings {
    private final MapView mapView;

    UiSettings(MapView mapView) {
        this.mapView = mapView;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        mapView.showScaleControl(enabled);
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mapView.showZoomControls(enabled);
    }

    public void setCompassEnabled(boolean enabled) {
        mapView.showCompass(enabled);
    }
}
