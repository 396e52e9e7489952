/*
 * Stand-in for AMap search's RegeocodeAddress (com.amap.api.services.geocoder.RegeocodeAddress):
 * the address a reverse lookup found.
 */
package com.amap.api.services.geocoder;

public final class RegeocodeAddress {
    private String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public final String getFormatAddress() {
        return formatAddress;
    }
}
