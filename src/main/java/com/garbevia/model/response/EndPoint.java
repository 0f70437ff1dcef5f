package com.garbevia.model.response;

import com.google.android.gms.maps.model.LatLng;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

public class EndPoint {
    @a
    @c_2("latitude")
    public String latitude;
    @a
    @c_2("longitude")
    public String longitude;

    public String getLatitude() {
        return latitude == null ? "0.0" : latitude;
    }

    public String getLongitude() {
        return longitude == null ? "0.0" : longitude;
    }

    /**
     * Missing coordinates become 0.0. A non-numeric string throws NumberFormatException.
     */
    public LatLng getPosition() {

        return new LatLng(Double.valueOf(getLatitude()), Double.valueOf(getLongitude()));
    }
}
