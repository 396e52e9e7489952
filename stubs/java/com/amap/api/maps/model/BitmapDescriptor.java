/*
 * Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model.BitmapDescriptor): holds the view
 * a marker icon was made from; nothing is drawn.
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {
    final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}
