/*
 * Stand-in for AMap search's RegeocodeQuery (com.amap.api.services.geocoder.RegeocodeQuery): a
 * reverse lookup's request (see GeocodeSearch).
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
    }
}
