/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory of the Google Maps SDK for Android, which needs Google
 * Play services and cannot run here. Makes the camera changes the app asks for; newLatLngBounds uses the stand-in
 * Projection's Web Mercator math.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, width, height, density) -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((current, width, height, density) -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    /** Fits the bounds into a width x height pixel area, less the padding on each side, centred on the bounds. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, mapWidth, mapHeight, density) -> {
            double worldSize = Projection.TILE_SIZE * density;
            double west = Projection.worldX(bounds.southwest.longitude, worldSize);
            double spanX = Projection.worldX(bounds.northeast.longitude, worldSize) - west;
            if (spanX < 0) {
                spanX += worldSize;
            }
            double top = Projection.worldY(bounds.northeast.latitude, worldSize);
            double bottom = Projection.worldY(bounds.southwest.latitude, worldSize);
            double spanY = bottom - top;
            double availableWidth = Math.max(1, width - 2 * padding);
            double availableHeight = Math.max(1, height - 2 * padding);
            double zoom = Math.min(
                    spanX > 0 ? log2(availableWidth / spanX) : Double.POSITIVE_INFINITY,
                    spanY > 0 ? log2(availableHeight / spanY) : Double.POSITIVE_INFINITY);
            LatLng center = new LatLng(Projection.latitudeOf((top + bottom) / 2, worldSize),
                    Projection.longitudeOf(west + spanX / 2, worldSize));
            return new CameraPosition(center, (float) Math.min(zoom, Float.MAX_VALUE), current.tilt, current.bearing);
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
