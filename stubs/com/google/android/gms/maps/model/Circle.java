/*
 * Stand-in for com.google.android.gms.maps.model.Circle of the Google Maps SDK for Android, which needs Google Play
 * services and cannot run here. Only what android-maps-utils calls: a circle kept by the stand-in GoogleMap (not
 * drawn) that can be hidden and removed.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Circle {
    private final GoogleMap map;
    private boolean visible = true;

    /** Made by GoogleMap.addCircle. */
    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
    }

    public void remove() {
        map.onObjectRemoved(this);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.onObjectChanged(this);
    }
}
