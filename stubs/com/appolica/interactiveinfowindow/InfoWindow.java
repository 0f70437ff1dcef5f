/*
 * Stand-in for com.appolica.interactiveinfowindow.InfoWindow of appolica's interactive-info-window library, which the
 * registry does not serve. A window to show over the map: the fragment that fills it, where it points (a marker,
 * followed as it moves, or a fixed position) and how it sits against that point (MarkerSpecification).
 */
package com.appolica.interactiveinfowindow;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class InfoWindow {
    private final Marker marker;
    private final LatLng position;
    private final MarkerSpecification markerSpec;
    private final Fragment windowFragment;

    public InfoWindow(Marker marker, MarkerSpecification markerSpec, Fragment windowFragment) {
        this.marker = marker;
        this.position = null;
        this.markerSpec = markerSpec;
        this.windowFragment = windowFragment;
    }

    public InfoWindow(LatLng position, MarkerSpecification markerSpec, Fragment windowFragment) {
        this.marker = null;
        this.position = position;
        this.markerSpec = markerSpec;
        this.windowFragment = windowFragment;
    }

    /** The marker's current position, or the fixed position the window was made with. */
    public LatLng getPosition() {
        return marker != null ? marker.getPosition() : position;
    }

    public MarkerSpecification getMarkerSpec() {
        return markerSpec;
    }

    public Fragment getWindowFragment() {
        return windowFragment;
    }

    /**
     * How the window sits against its point: its bottom edge offsetY pixels above the point; horizontally centred on
     * the point when centerByX is set, otherwise its left edge offsetX pixels right of the point.
     */
    public static class MarkerSpecification {
        private final int offsetX;
        private final int offsetY;
        private boolean centerByX;

        public MarkerSpecification(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }

        public boolean isCenterByX() {
            return centerByX;
        }

        public void setCenterByX(boolean centerByX) {
            this.centerByX = centerByX;
        }
    }
}
