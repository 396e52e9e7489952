/*
 * Stand-in for AMap search's GeocodeSearch (com.amap.api.services.geocoder.GeocodeSearch): AMap's
 * geocoding server can't be had here. The app declares a search but never creates one, so only the
 * members it names are here.
 */
package com.amap.api.services.geocoder;

public final class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public final void getFromLocationAsyn(RegeocodeQuery query) {
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
