/*
 * Stand-in for com.google.android.gms.maps.model.AdvancedMarkerOptions of the Google Maps SDK for Android, which needs
 * Google Play services and cannot run here. Only what android-maps-utils' advanced-marker renderer calls; the
 * stand-in GoogleMap.addMarker gives an AdvancedMarker for these options.
 */
package com.google.android.gms.maps.model;

public class AdvancedMarkerOptions extends MarkerOptions {

    public AdvancedMarkerOptions() {
    }

    @Override
    public AdvancedMarkerOptions position(LatLng latLng) {
        super.position(latLng);
        return this;
    }

    @Override
    public AdvancedMarkerOptions title(String title) {
        super.title(title);
        return this;
    }

    @Override
    public AdvancedMarkerOptions snippet(String snippet) {
        super.snippet(snippet);
        return this;
    }

    @Override
    public AdvancedMarkerOptions icon(BitmapDescriptor icon) {
        super.icon(icon);
        return this;
    }

    @Override
    public AdvancedMarkerOptions zIndex(float zIndex) {
        super.zIndex(zIndex);
        return this;
    }
}
