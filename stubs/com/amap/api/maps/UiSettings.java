// Stand-in for the AMap 3D map SDK's com.amap.api.maps.UiSettings: the switches of the renderer's own controls
// (zoom buttons, scale bar, compass). This stand-in draws none of them, so each switch has nothing to change.
package com.amap.api.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
