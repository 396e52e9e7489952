/*
 * Stand-in for AMap search's PoiItem (com.amap.api.services.core.PoiItem): one place found by a
 * POI search.
 */
package com.amap.api.services.core;

public class PoiItem {
    private String poiId;
    private LatLonPoint latLonPoint;
    private String title;
    private String snippet;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
