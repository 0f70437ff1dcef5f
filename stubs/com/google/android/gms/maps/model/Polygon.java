/*
 * Stand-in for com.google.android.gms.maps.model.Polygon of the Google Maps SDK for Android, which needs Google Play
 * services and cannot run here. Only what android-maps-utils calls: a polygon kept by the stand-in GoogleMap (not
 * drawn) that can be hidden and removed.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Polygon {
    private final GoogleMap map;
    private float zIndex;
    private boolean visible;
    private boolean clickable;

    /** Made by GoogleMap.addPolygon. */
    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
        this.clickable = options.isClickable();
    }

    public void remove() {
        map.onObjectRemoved(this);
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        map.onObjectChanged(this);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.onObjectChanged(this);
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
