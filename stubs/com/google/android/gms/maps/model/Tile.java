/*
 * Stand-in for com.google.android.gms.maps.model.Tile of the Google Maps SDK for Android, which needs Google Play
 * services and cannot run here. An image tile as android-maps-utils' heatmap provider makes it.
 */
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
