/*
 * A vehicle record mapped by Gson for a dispatch driver; each getter returns an empty string for a
 * null field.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DispatchVehicleEntity {
    @Expose
    @SerializedName("customerSystemId")
    private String customerSystemId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("nameAr")
    private String nameAr;
    @Expose
    @SerializedName("organizationLevelDataSystemId")
    private String organizationLevelDataSystemId;
    @Expose
    @SerializedName("plateNo")
    private String plateNo;
    @Expose
    @SerializedName("vehicleSystemId")
    private String vehicleSystemId;

    public DispatchVehicleEntity() {
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * A null nameAr gives an empty string with no fallback to name, so callers wanting a display
     * name must check for empty themselves.
     */
    public String getNameAr() {
        return nameAr == null ? "" : nameAr;
    }

    public String getPlateNo() {
        return plateNo == null ? "" : plateNo;
    }

    public String getVehicleSystemId() {
        return vehicleSystemId == null ? "" : vehicleSystemId;
    }
}
