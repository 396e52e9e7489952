/*
 * Stand-in for AMap search's LatLonPoint (com.amap.api.services.core.LatLonPoint): a parcelable
 * latitude/longitude pair whose text form is "lat,lon".
 */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLonPoint implements Parcelable {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    protected LatLonPoint(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    public static final Parcelable.Creator<LatLonPoint> CREATOR = new Parcelable.Creator<LatLonPoint>() {
        @Override
        public LatLonPoint createFromParcel(Parcel in) {
            return new LatLonPoint(in);
        }

        @Override
        public LatLonPoint[] newArray(int size) {
            return new LatLonPoint[size];
        }
    };
}
