/*
 * Holds latitude and longitude as strings, readable and writable as a LatLng; null coordinates
 * read as "0.0".
 */
package com.garbevia.model.response;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Current {
    @Expose
    @SerializedName("latitude")
    public String latitude;
    @Expose
    @SerializedName("longitude")
    public String longitude;

    public Current() {
    }

    public String getLatitude() {
        return latitude == null ? "0.0" : latitude;
    }

    public String getLongitude() {
        return longitude == null ? "0.0" : longitude;
    }

    /**
     * Parses both strings with Double.valueOf, so an unset position becomes 0,0 and a non-numeric
     * value throws NumberFormatException.
     */
    public LatLng getPosition() {
        return new LatLng( Double.valueOf( getLatitude( )), Double.valueOf( getLongitude( )));
    }

    /**
     * Stores the LatLng components as strings through String.valueOf, so getPosition reads them
     * back as doubles.
     */
    public void setPosition( LatLng position ) {
        latitude = String.valueOf( position.latitude );
        longitude = String.valueOf( position.longitude );
    }
}
