/*
 * Stand-in for AMap search's RegeocodeQuery (com.amap.api.services.geocoder.RegeocodeQuery): the
 * point, radius in metres and coordinate type of a reverse lookup.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;
    final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }
}
