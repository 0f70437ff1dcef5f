/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of the Google Maps SDK for Android, which needs Google Play
 * services and cannot run here. A camera change made by CameraUpdateFactory and applied by GoogleMap.moveCamera and
 * animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        return change.apply(current, width, height, density);
    }
}
