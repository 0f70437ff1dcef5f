/*
 * A record mapped by Gson for one assignment, linking a driver, a driver group, a trip and a
 * current position. The string getters return an empty string for null, and getCurrent and getTrip
 * return fresh empty objects, so callers can chain calls on them. getDriver and getDriverGroup
 * pass the raw field through.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Assignment {
    @Expose
    @SerializedName("assignmentStatus")
    private String assignmentStatus;
    @Expose
    @SerializedName("current")
    private Current current;
    @Expose
    @SerializedName("distance")
    private String distance;
    @Expose
    @SerializedName("driver")
    private DispatchDriverEntity driver;
    @Expose
    @SerializedName("driverGroup")
    private DriverGroupEntity driverGroup;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("jobId")
    private String jobId;
    @Expose
    @SerializedName("trip")
    private Trip trip;
    @Expose
    @SerializedName("vehicleId")
    private String vehicleId;

    public Assignment() {
    }

    public String getAssignmentStatus() {
        return assignmentStatus == null ? "" : assignmentStatus;
    }

    public Current getCurrent() {
        return current == null ? new Current( ) : current;
    }

    /**
     * Unlike the other object getters, this one returns null when the JSON had no driver, so
     * callers must check before chaining.
     */
    public DispatchDriverEntity getDriver() {
        return driver;
    }

    public DriverGroupEntity getDriverGroup() {
        return driverGroup;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public Trip getTrip() {
        return trip == null ? new Trip( ) : trip;
    }

    public String getVehicleId() {
        return vehicleId == null ? "" : vehicleId;
    }

    /**
     * True only when a driver group exists and its name is non-null.
     */
    public boolean isPOI(){
        return getDriverGroup() != null && getDriverGroup().getName() != null;
    }
}
