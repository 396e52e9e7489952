/*
 * Stand-in for AMap's MarkerOptions (com.amap.api.maps.model.MarkerOptions): chainable settings
 * a Marker is made from.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    /**
     * Marker copies only position, title and snippet; the rest are stored with no effect.
     */
    boolean perspective;
    boolean draggable;
    BitmapDescriptor icon;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
