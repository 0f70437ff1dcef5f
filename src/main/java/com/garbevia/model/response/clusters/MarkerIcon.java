/*
 * Wraps one vehicle's position, heading and data as a clustering item and picks its pointer image
 * from the vehicle's state. The renderer reads position, rotation and image from it, and getImage
 * builds a fresh descriptor on each call.
 */
package com.garbevia.model.response.clusters;

import com.garbevia.R;
import com.garbevia.model.response.VehicleEntity;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MarkerIcon implements ClusterItem {
    private LatLng position;
    private VehicleEntity vehicleEntity;
    private float rotation;

    public MarkerIcon(LatLng position, VehicleEntity vehicleEntity, float rotation) {
        this.position = position;
        this.vehicleEntity = vehicleEntity;
        this.rotation = rotation;
    }

    /**
     * Inventory wins first, then panic, then the status code; outside inventory, a non-zero
     * rotation picks the arrow variant and zero the no-direction one, e.g. panic with rotation 90
     * gives img_pointer_panic.
     */
    public BitmapDescriptor getImage() {
        int icon;
        if (vehicleEntity.isInventory()) {
            icon = R.drawable.img_pointer_inventory;
        } else if (vehicleEntity.getPanicButton()) {
            icon = rotation != 0
                    ? R.drawable.img_pointer_panic : R.drawable.img_pointer_panic_no_direct;
        } else {

            // Codes "1" to "5" pick moving, stopped, idle, long and inactive; any other code falls
            // to the no-communication pointer.
            switch (vehicleEntity.getCid()) {

                case "1":
                    icon = rotation != 0 ?
                            R.drawable.img_pointer_moving : R.drawable.img_pointer_moving_no_direct;
                    break;
                case "2":
                    icon = rotation != 0 ?
                            R.drawable.img_pointer_stopped : R.drawable.img_pointer_stopped_no_direct;
                    break;
                case "3":
                    icon = rotation != 0 ?
                            R.drawable.img_pointer_idle : R.drawable.img_pointer_idle_no_direct;
                    break;
                case "4":
                    icon = rotation != 0 ?
                            R.drawable.img_pointer_long : R.drawable.img_pointer_long_no_direct;
                    break;
                case "5":
                    icon = rotation != 0 ?
                            R.drawable.img_pointer_inactive : R.drawable.img_pointer_inactive_no_direct;
                    break;
                default:
                    icon = rotation != 0 ?
                            R.drawable.img_pointer_no_communication : R.drawable.img_pointer_no_communication_no_direct;
                    break;
            }
        }

        return BitmapDescriptorFactory.fromResource(icon);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * No title or snippet is supplied, so the item adds no info-window text.
     */
    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public VehicleEntity getVehicleEntity() {
        return vehicleEntity;
    }

    /**
     * Returns null; CustomClusterRenderer sets the vehicle's z-index from its speed instead.
     */
    @Override
    public Float getZIndex() {
        return null;
    }
}
