/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback of the Google Maps SDK for Android, which needs Google
 * Play services and cannot run here. The stand-in MapView.getMapAsync calls it on the main looper.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
