/*
 * Stand-in for com.google.android.gms.maps.Projection of the Google Maps SDK for Android, which needs Google Play
 * services and cannot run here. A snapshot of the camera and the map view's size, mapping points with the Web
 * Mercator projection on 256 dp tiles (tilt and bearing are not applied). Safe to use off the main thread, as
 * android-maps-utils' renderer does.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final double TILE_SIZE = 256.0;
    private static final double MAX_SIN = 0.9999;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.worldSize = TILE_SIZE * density * Math.pow(2.0, camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude, worldSize) - worldX(camera.target.longitude, worldSize);
        // Take the shorter way round the world.
        if (dx >= worldSize / 2) dx -= worldSize;
        if (dx < -worldSize / 2) dx += worldSize;
        double dy = worldY(location.latitude, worldSize) - worldY(camera.target.latitude, worldSize);
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(camera.target.longitude, worldSize) + (point.x - width / 2.0);
        double y = worldY(camera.target.latitude, worldSize) + (point.y - height / 2.0);
        return new LatLng(latitudeOf(y, worldSize), longitudeOf(x, worldSize));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLngBounds bounds;
        if (width >= worldSize) {
            // The whole world is in view horizontally.
            bounds = new LatLngBounds(new LatLng(nearLeft.latitude, -180.0), new LatLng(farLeft.latitude, Math.nextDown(180.0)));
        } else {
            bounds = new LatLngBounds(new LatLng(nearLeft.latitude, farLeft.longitude), new LatLng(farRight.latitude, farRight.longitude));
        }
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    static double worldX(double longitude, double worldSize) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    static double worldY(double latitude, double worldSize) {
        double sin = Math.max(-MAX_SIN, Math.min(MAX_SIN, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    static double longitudeOf(double x, double worldSize) {
        return x / worldSize * 360.0 - 180.0;
    }

    static double latitudeOf(double y, double worldSize) {
        double clamped = Math.max(0.0, Math.min(worldSize, y));
        return 90.0 - 360.0 * Math.atan(Math.exp((clamped / worldSize - 0.5) * 2 * Math.PI)) / Math.PI;
    }
}
