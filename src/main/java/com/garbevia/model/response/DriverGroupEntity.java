package com.garbevia.model.response;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

/**
 * Counts are kept as strings like every other field. Each getter turns null into "", so code that
 * parses the counts must handle "".
 */
public class DriverGroupEntity {

    @a
    @c_2("driversNumber")
    private String driversNumber;
    @a
    @c_2("groupId")
    private String groupId;
    @a
    @c_2("name")
    private String name;
    @a
    @c_2("poiDepartment")
    private String poiDepartment;
    @a
    @c_2("vehiclesNumber")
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
