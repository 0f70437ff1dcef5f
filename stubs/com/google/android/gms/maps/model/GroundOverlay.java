/*
 * Stand-in for com.google.android.gms.maps.model.GroundOverlay of the Google Maps SDK for Android, which needs Google
 * Play services and cannot run here. Only what android-maps-utils calls: an overlay kept by the stand-in GoogleMap
 * (not drawn) that can be hidden and removed.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class GroundOverlay {
    private final GoogleMap map;
    private boolean visible;

    /** Made by GoogleMap.addGroundOverlay. */
    public GroundOverlay(GoogleMap map, GroundOverlayOptions options) {
        this.map = map;
        this.visible = options.isVisible();
    }

    public void remove() {
        map.onObjectRemoved(this);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.onObjectChanged(this);
    }
}
