/*
 * Stand-in for AMap's BitmapDescriptorFactory (com.amap.api.maps.model.BitmapDescriptorFactory):
 * wraps a view as a marker icon without drawing it.
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}
