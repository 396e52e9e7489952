/*
 * Stand-in for AMap search's RegeocodeResult (com.amap.api.services.geocoder.RegeocodeResult):
 * a reverse lookup's answer (see GeocodeSearch).
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private RegeocodeAddress address;

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
