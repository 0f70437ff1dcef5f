/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of the Google Maps SDK for Android, which needs
 * Google Play services and cannot run here. It keeps what the icon was made from: a Bitmap, a drawable resource id,
 * or the hue of a default marker. The getters are the stand-in's own, for the stand-in map view and for tests.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** Stand-in accessor: the Bitmap given to fromBitmap, else null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Stand-in accessor: the resource id given to fromResource, else 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** Stand-in accessor: the hue of a default marker, else NaN. */
    public float getHue() {
        return hue;
    }
}
