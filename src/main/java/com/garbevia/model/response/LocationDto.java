package com.garbevia.model.response;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

/**
 * Unlike EndPoint, missing coordinates give "" rather than "0.0", so parsing them needs an empty
 * check.
 */
public class LocationDto {
    @a
    @c_2("latitude")
    private String latitude;
    @a
    @c_2("longitude")
    private String longitude;

    public String getLatitude() {
        return latitude == null ? "" : latitude;
    }

    public String getLongitude() {
        return longitude == null ? "" : longitude;
    }
}
