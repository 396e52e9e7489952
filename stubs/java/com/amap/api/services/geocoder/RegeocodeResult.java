/*
 * Stand-in for AMap search's RegeocodeResult (com.amap.api.services.geocoder.RegeocodeResult):
 * a reverse lookup's query and the address found.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private RegeocodeQuery query;
    private RegeocodeAddress address;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
