/*
 * The driver record of a dispatch assignment, mapped by Gson, with name, phone, id and the
 * assigned vehicle. Getters turn null into empty strings or an empty DispatchVehicleEntity.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DispatchDriverEntity {
    @Expose
    @SerializedName("assignedVehicle")
    private DispatchVehicleEntity assignedVehicle;
    @Expose
    @SerializedName("dataOrganizationLevelSystemId")
    private String dataOrganizationLevelSystemId;
    @Expose
    @SerializedName("driverSystemId")
    private String driverSystemId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("nameAr")
    private String nameAr;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    public DispatchDriverEntity() {
    }

    /**
     * Returns a new empty vehicle on null, so callers can chain getName or getPlateNo and get
     * empty strings.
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
     * Unlike getNameAr in ContactEntity and ConversationEntity, a missing nameAr gives an empty
     * string, not the default name.
     */
    public String getNameAr() {
        return nameAr == null ? "" : nameAr;
    }

    public String getPhoneNumber() {
        return phoneNumber == null ? "" : phoneNumber;
    }

}
