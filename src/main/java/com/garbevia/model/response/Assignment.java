package com.garbevia.model.response;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

public class Assignment {
    @a
    @c_2("assignmentStatus")
    private String assignmentStatus;
    @a
    @c_2("current")
    private Current current;
    @a
    @c_2("distance")
    private String distance;
    @a
    @c_2("driver")
    private DispatchDriverEntity driver;
    @a
    @c_2("driverGroup")
    private DriverGroupEntity driverGroup;
    @a
    @c_2("id")
    private String id;
    @a
    @c_2("jobId")
    private String jobId;
    @a
    @c_2("trip")
    private Trip trip;
    @a
    @c_2("vehicleId")
    private String vehicleId;

    public Assignment() {
    }

    public String getAssignmentStatus() {
        return assignmentStatus == null ? "" : assignmentStatus;
    }

    /**
     * A missing current or trip gives a new object on every call, so changes made to it are not
     * kept on this assignment.
     */
    public Current getCurrent() {
        return current == null ? new Current( ) : current;
    }

    /**
     * Unlike the other getters, driver and driver group can return null, so callers must check.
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
     * True only when a driver group exists and its getName() is non-null. An empty name still
     * counts.
     */
    public boolean isPOI(){
        return getDriverGroup() != null && getDriverGroup().getName() != null;
    }
}
