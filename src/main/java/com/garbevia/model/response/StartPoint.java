package com.garbevia.model.response;

import com.google.android.gms.maps.model.LatLng;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

/**
 * The fields are public, so reading them directly skips the "0.0" defaults that the getters apply.
 */
public class StartPoint {
    @a
    @c_2("latitude")
    public String latitude;
    @a
    @c_2("longitude")
    public String longitude;

    public StartPoint() {
    }

    public String getLatitude() {
        return latitude == null ? "0.0" : latitude;
    }

    public String getLongitude() {
        return longitude == null ? "0.0" : longitude;
    }

    /**
     * An absent point resolves to (0,0). A non-numeric value throws NumberFormatException.
     */
    public LatLng getPosition() {
        return new LatLng(Double.valueOf(getLatitude()), Double.valueOf(getLongitude()));
    }
}
