package com.garbevia.model.response;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

/**
 * Every getter here maps a missing value to "". Nothing falls back to another field.
 */
public class DispatchVehicleEntity {
    @a
    @c_2("customerSystemId")
    private String customerSystemId;
    @a
    @c_2("name")
    private String name;
    @a
    @c_2("nameAr")
    private String nameAr;
    @a
    @c_2("organizationLevelDataSystemId")
    private String organizationLevelDataSystemId;
    @a
    @c_2("plateNo")
    private String plateNo;
    @a
    @c_2("vehicleSystemId")
    private String vehicleSystemId;

    public DispatchVehicleEntity() {
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * An empty nameAr stays empty, so callers must choose getName() themselves.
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
