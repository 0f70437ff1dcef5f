/*
 * Carries a latitude and longitude as strings, each returned as "" when missing. Unlike EndPoint,
 * it never converts them to numbers.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationDto {
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;

    public String getLatitude() {
        return latitude == null ? "" : latitude;
    }

    public String getLongitude() {
        return longitude == null ? "" : longitude;
    }
}
