/*
 * Stand-in for AMap's LocationSource (com.amap.api.maps.LocationSource): the app supplies fixes
 * to the map's location layer through it.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
