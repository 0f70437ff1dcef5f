/*
 * Holds one driver group from a Gson-parsed response, and each getter returns "" instead of null.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DriverGroupEntity {

    /**
     * The counts arrive as strings. Callers that need numbers must parse them and handle the ""
     * returned when the key is missing.
     */
    @Expose
    @SerializedName("driversNumber")
    private String driversNumber;
    @Expose
    @SerializedName("groupId")
    private String groupId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("poiDepartment")
    private String poiDepartment;
    @Expose
    @SerializedName("vehiclesNumber")
    private String vehiclesNumber;

    public String getDriversNumber() {
        return driversNumber == null ? "" : driversNumber;
    }

    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPoiDepartment() {
        return poiDepartment == null ? "" : poiDepartment;
    }

    public String getVehiclesNumber() {
        return vehiclesNumber == null ? "" : vehiclesNumber;
    }
}
