/*
 * Stand-in for AMap search's GeocodeSearch (com.amap.api.services.geocoder.GeocodeSearch): the
 * reverse lookup hands on to android.location.Geocoder and answers on the main thread with code
 * 1000; the formatted address is null when the Geocoder finds nothing.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public final class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int CODE_SUCCESS = 1000;

    private Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public final void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public final void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String formatAddress = null;
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> found = new Geocoder(context).getFromLocation(
                                query.point.getLatitude(), query.point.getLongitude(), 1);
                        if (found != null && !found.isEmpty()) {
                            formatAddress = found.get(0).getAddressLine(0);
                        }
                    } catch (IOException e) {
                        // no geocoder answer: no address
                    }
                }
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(formatAddress)), CODE_SUCCESS);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
