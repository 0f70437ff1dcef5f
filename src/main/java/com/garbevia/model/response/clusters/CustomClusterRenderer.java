/*
 * Draws vehicle markers and count-labelled cluster bubbles on a Google map through the maps-utils
 * clustering renderer. The constructor sets up the shared IconGenerator once, and each cluster
 * callback reuses it to paint the cluster size as text. Item callbacks place and style each
 * marker, rotate moving non-inventory vehicles, then store the marker by vehicle id so other code
 * can look up, remove or clear it. Groups cluster only above five items and below zoom level 10.
 */
package com.garbevia.model.response.clusters;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.garbevia.R;
import com.garbevia.activities.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import java.util.HashMap;

public class CustomClusterRenderer extends DefaultClusterRenderer<MarkerIcon> {

    /**
     * Shared by the cluster callbacks; its layout, text style and background are set once in
     * setupIconGen, so makeIcon only changes the text.
     */
    private final IconGenerator mClusterIconGenerator;
    private GoogleMap mMap;

    /**
     * Vehicle id to the marker last rendered or updated for it; items without a vehicle entity are
     * never stored, and entries leave only through removeItemFromList or clearList.
     */
    private HashMap<String, Marker> allAddedMarkers = new HashMap<>();

    public CustomClusterRenderer(MainActivity context, GoogleMap map, ClusterManager<MarkerIcon> clusterManager, IconGenerator clusterIconGenerator) {
        super(context, map, clusterManager);
        this.mMap = map;
        mClusterIconGenerator = clusterIconGenerator;
        setupIconGen(context);
    }

    private void setupIconGen(MainActivity context) {
        View view = context.getLayoutInflater().inflate(R.layout.layout_cluster_marker, null);
        mClusterIconGenerator.setContentView(view);
        mClusterIconGenerator.setTextAppearance(R.style.ClusterTextViewStyle);
        mClusterIconGenerator.setBackground(ContextCompat.getDrawable(context, R.drawable.img_cluster_bg));
    }

    public void clearList() {
        if (allAddedMarkers != null && allAddedMarkers.size() > 0)
            allAddedMarkers.clear();
    }

    /**
     * Returns null both when nothing is stored yet and when the id has no marker.
     */
    public Marker getMarker(String id) {
        if (allAddedMarkers != null && allAddedMarkers.size() > 0)
            return allAddedMarkers.get(id);
        return null;
    }

    @Override
    protected void onBeforeClusterItemRendered(MarkerIcon markerIcon, MarkerOptions markerOptions) {

        // The centre anchor keeps the pointer's middle on the coordinates and is the point the
        // marker rotates around.
        markerOptions.position(markerIcon.getPosition())
                .icon(markerIcon.getImage())
                .anchor(0.5f, 0.5f);

        // Without braces, the rotation block runs only when a vehicle is attached, it is not
        // inventory, and its rotation is non-zero; a rotation of exactly 0 leaves the marker
        // upright.
        if (markerIcon.getVehicleEntity() != null && !markerIcon.getVehicleEntity().isInventory())
            if (markerIcon.getRotation() != 0) {
                markerOptions.flat(true);
                markerOptions.rotation(markerIcon.getRotation());
                // The speed string becomes the z-index, so a vehicle reporting "60" draws above
                // one reporting "20" where they overlap; the string must parse as a float.
                markerOptions.zIndex(Float.parseFloat(markerIcon.getVehicleEntity().getSpeed()));
            }

    }

    @Override
    protected void onBeforeClusterRendered(Cluster<MarkerIcon> cluster, MarkerOptions markerOptions) {

        // The label is the item count, e.g. a cluster of 12 vehicles shows "12" on the cluster
        // background.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))))
                .anchor(0.5f, 0.5f);
    }

    @Override
    protected void onClusterItemRendered(MarkerIcon item, Marker marker) {

        marker.setPosition(item.getPosition());
        marker.setIcon(item.getImage());
        marker.setAnchor(0.5f, 0.5f);

        if (item.getVehicleEntity() != null) {
            if (!item.getVehicleEntity().isInventory())
                if (item.getRotation() != 0) {
                    marker.setFlat(true);
                    marker.setRotation(item.getRotation());
                    marker.setZIndex(Float.parseFloat(item.getVehicleEntity().getSpeed()));
                }

            allAddedMarkers.put(item.getVehicleEntity().getId(), marker);
        }
    }

    @Override
    protected void onClusterItemUpdated(MarkerIcon item, Marker marker) {

        marker.setPosition(item.getPosition());
        marker.setIcon(item.getImage());
        marker.setAnchor(0.5f, 0.5f);
        // Back to a new marker's upright state; a rotated vehicle turns it again below.
        marker.setFlat(false);
        marker.setRotation(0);
        marker.setZIndex(0);

        if (item.getVehicleEntity() != null) {
            if (!item.getVehicleEntity().isInventory())
                if (item.getRotation() != 0) {
                    marker.setFlat(true);
                    marker.setRotation(item.getRotation());
                    marker.setZIndex(Float.parseFloat(item.getVehicleEntity().getSpeed()));
                }

            allAddedMarkers.put(item.getVehicleEntity().getId(), marker);
        }

    }

    @Override
    protected void onClusterRendered(Cluster<MarkerIcon> cluster, Marker marker) {

        marker.setIcon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
        marker.setAnchor(0.5f, 0.5f);
    }

    @Override
    protected void onClusterUpdated(Cluster<MarkerIcon> cluster, Marker marker) {

        // The icon is rebuilt because the count may have changed since the marker was created,
        // e.g. from 8 to 11.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
        marker.setAnchor(0.5f, 0.5f);
    }

    public void removeItemFromList(String id) {
        if (allAddedMarkers != null && allAddedMarkers.size() > 0)
            allAddedMarkers.remove(id);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<MarkerIcon> cluster) {
        // Five or fewer items always show individually, whatever the zoom.
        if (cluster.getSize() <= 5) { //Min no of items to form a cluster
            return false;
        } else {
            // Six or more items cluster when the map is unknown or zoom is under 10, e.g. 20
            // vehicles cluster at zoom 8 but split at zoom 12.
            return mMap == null || !(mMap.getCameraPosition().zoom >= 10f);
        }
    }
}
