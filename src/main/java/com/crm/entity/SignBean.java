/*
 * Describes a place by name, location text and a LatLonPoint. One instance is kept in a static
 * field that any code can read or replace.
 */
package com.crm.entity;

import com.amap.api.services.core.LatLonPoint;

/**
 * A place picked for a sign-in; the chosen one is kept in the static signbean.
 */
public class SignBean {
    private String name;
    private String location;
    private LatLonPoint latLon;
    /**
     * One slot for the whole process. It is null until setSignbean is called, and each call
     * replaces the previous pick.
     */
    private static SignBean signbean;

    public static SignBean getSignbean() {
        return signbean;
    }

    public static void setSignbean(SignBean signbean) {
        SignBean.signbean = signbean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public LatLonPoint getLatLon() {
        return latLon;
    }

    public void setLatLon(LatLonPoint latLon) {
        this.latLon = latLon;
    }
}
