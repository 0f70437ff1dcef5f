/*
 * Start coordinates held as strings read by Gson; the fields are public, but the getters
 * substitute "0.0" for null.
 */
package com.garbevia.model.response;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartPoint {
    @Expose
    @SerializedName("latitude")
    public String latitude;
    @Expose
    @SerializedName("longitude")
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
     * Converts both strings to doubles, so a missing coordinate becomes 0.0, while a non-numeric
     * one throws NumberFormatException.
     */
    public LatLng getPosition() {
        return new LatLng(Double.valueOf(getLatitude()), Double.valueOf(getLongitude()));
    }
}
