/*
 * Stand-in for com.google.android.gms.maps.model.TileProvider of the Google Maps SDK for Android, which needs Google
 * Play services and cannot run here. The interface android-maps-utils' heatmap provider implements.
 */
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
