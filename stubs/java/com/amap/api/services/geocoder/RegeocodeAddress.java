/*
 * Stand-in for AMap search's RegeocodeAddress (com.amap.api.services.geocoder.RegeocodeAddress):
 * the address a reverse lookup found (see GeocodeSearch).
 */
package com.amap.api.services.geocoder;

public final class RegeocodeAddress {
    private String formatAddress;

    public final String getFormatAddress() {
        return formatAddress;
    }
}
