/*
 * Stand-in for AMap's UiSettings (com.amap.api.maps.UiSettings): only stores the switches, since
 * the map draws no controls.
 */
package com.amap.api.maps;

public final class UiSettings {
    private boolean scaleControlsEnabled;
    private boolean zoomControlsEnabled = true;
    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
