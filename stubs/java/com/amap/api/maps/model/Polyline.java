/*
 * Stand-in for AMap's Polyline (com.amap.api.maps.model.Polyline): a line added to the map, kept
 * in memory with a copy of its points.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private List<LatLng> points;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<LatLng>(options.points);
    }
}
