/*
 * Stand-in for AMap search's GeocodeResult (com.amap.api.services.geocoder.GeocodeResult): a type
 * in OnGeocodeSearchListener; forward lookups are never made here.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
