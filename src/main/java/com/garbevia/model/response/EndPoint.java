/*
 * Holds a latitude/longitude pair as strings from a response and converts it to a map LatLng on
 * demand.
 */
package com.garbevia.model.response;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EndPoint {
    @Expose
    @SerializedName("latitude")
    public String latitude;
    @Expose
    @SerializedName("longitude")
    public String longitude;

    public String getLatitude() {
        return latitude == null ? "0.0" : latitude;
    }

    public String getLongitude() {
        return longitude == null ? "0.0" : longitude;
    }

    public LatLng getPosition() {

        // Missing values become "0.0", which gives position (0,0). A non-numeric string, including
        // "", makes Double.valueOf throw NumberFormatException.
        return new LatLng(Double.valueOf(getLatitude()), Double.valueOf(getLongitude()));
    }
}
