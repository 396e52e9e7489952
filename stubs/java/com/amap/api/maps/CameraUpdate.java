/*
 * Stand-in for AMap's CameraUpdate (com.amap.api.maps.CameraUpdate): the target and zoom a camera
 * move asks for. A null target or NaN zoom means "unchanged".
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
