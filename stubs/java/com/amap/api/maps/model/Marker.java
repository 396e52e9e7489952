/*
 * Stand-in for AMap's Marker (com.amap.api.maps.model.Marker): the values copied from its
 * MarkerOptions, kept in memory, plus whether its info window is open.
 */
package com.amap.api.maps.model;

public final class Marker {
    private LatLng position;
    private String title;
    private String snippet;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
