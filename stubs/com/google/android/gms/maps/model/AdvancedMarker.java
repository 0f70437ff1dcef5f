/*
 * Stand-in for com.google.android.gms.maps.model.AdvancedMarker of the Google Maps SDK for Android, which needs Google
 * Play services and cannot run here. The marker the stand-in GoogleMap.addMarker gives for AdvancedMarkerOptions;
 * android-maps-utils' advanced-marker renderer casts to it.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class AdvancedMarker extends Marker {

    /** Made by GoogleMap.addMarker. */
    public AdvancedMarker(GoogleMap map, String id, AdvancedMarkerOptions options) {
        super(map, id, options);
    }
}
