package com.garbevia.model.response;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

public class DispatchDriverEntity {
    @a
    @c_2("assignedVehicle")
    private DispatchVehicleEntity assignedVehicle;
    @a
    @c_2("dataOrganizationLevelSystemId")
    private String dataOrganizationLevelSystemId;
    @a
    @c_2("driverSystemId")
    private String driverSystemId;
    @a
    @c_2("name")
    private String name;
    @a
    @c_2("nameAr")
    private String nameAr;
    @a
    @c_2("phoneNumber")
    private String phoneNumber;

    public DispatchDriverEntity() {
    }

    /**
     * A missing vehicle gives a new DispatchVehicleEntity on every call. Its getters all return
     * "".
     */
    public DispatchVehicleEntity getAssignedVehicle() {
        return assignedVehicle == null ? new DispatchVehicleEntity( ) : assignedVehicle;
    }

    public String getDriverSystemId() {
        return driverSystemId == null ? "" : driverSystemId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Unlike ContactEntity, nameAr has no fallback to name and is "" when missing.
     */
    public String getNameAr() {
        return nameAr == null ? "" : nameAr;
    }

    public String getPhoneNumber() {
        return phoneNumber == null ? "" : phoneNumber;
    }

}
