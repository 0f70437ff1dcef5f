/*
 * Stand-in for com.google.android.gms.maps.model.CircleOptions of the Google Maps SDK for Android, which needs Google
 * Play services and cannot run here. android-maps-utils only passes these through to GoogleMap.addCircle and sets
 * none of them, so the stand-in holds nothing.
 */
package com.google.android.gms.maps.model;

public class CircleOptions {

    public CircleOptions() {
    }
}
