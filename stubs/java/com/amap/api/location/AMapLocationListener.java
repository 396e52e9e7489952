/*
 * Stand-in for AMap location's AMapLocationListener (com.amap.api.location): receives each result
 * of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
