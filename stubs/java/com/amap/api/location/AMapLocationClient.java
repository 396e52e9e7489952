/*
 * Stand-in for AMap location's AMapLocationClient (com.amap.api.location): hands on to
 * android.location.LocationManager and fills the address fields from android.location.Geocoder.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Results are delivered on the main thread. A network fix is reported with provider "lbs" and a
 * GPS fix with provider "gps". With no enabled provider the listener gets an AMapLocation with
 * error code 6, and without location permission one with error code 12.
 */
public class AMapLocationClient {
    private static final long INTERVAL = 2000;

    private Context context;
    private AMapLocationListener locationListener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationManager manager;
    private LocationListener updates;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        locationListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (manager != null) {
            List<String> enabled = manager.getProviders(true);
            // The option's location mode is not read here: network is taken over GPS whenever both
            // are enabled, whereas AMap's client uses the mode to choose between network-only,
            // GPS-only and combined positioning.
            if (enabled.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (enabled.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
        }
        if (provider == null) {
            deliver(failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION));
            return;
        }
        try {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                deliverFix(last);
                if (option.onceLocation) {
                    return;
                }
            }
            updates = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliverFix(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            if (option.onceLocation) {
                manager.requestSingleUpdate(provider, updates, Looper.getMainLooper());
            } else {
                manager.requestLocationUpdates(provider, INTERVAL, 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            updates = null;
            deliver(failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
        }
    }

    public void stopLocation() {
        if (manager != null && updates != null) {
            manager.removeUpdates(updates);
        }
        updates = null;
    }

    public void onDestroy() {
        stopLocation();
        locationListener = null;
    }

    private AMapLocation failure(int errorCode) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(errorCode);
        return location;
    }

    private void deliverFix(final Location fix) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (locationListener != null) {
                    locationListener.onLocationChanged(toAMapLocation(fix));
                }
            }
        });
    }

    private void deliver(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (locationListener != null) {
                    locationListener.onLocationChanged(location);
                }
            }
        });
    }

    private AMapLocation toAMapLocation(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        location.setProvider(LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? "gps" : "lbs");
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address place = found.get(0);
                    location.setProvince(text(place.getAdminArea()));
                    location.setCity(text(place.getLocality()));
                    location.setDistrict(text(place.getSubLocality()));
                    location.setRoad(text(place.getThoroughfare()));
                    location.setPoiName(text(place.getFeatureName()));
                    location.setAddress(text(place.getAddressLine(0)));
                }
            } catch (IOException e) {
                // no geocoder answer: the address fields stay empty
            }
        }
        Bundle extras = new Bundle();
        extras.putString("desc", location.getAddress());
        location.setExtras(extras);
        return location;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
