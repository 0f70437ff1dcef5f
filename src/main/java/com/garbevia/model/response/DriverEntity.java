/*
 * Maps a driver record from a Gson-parsed response and exposes getters that never return null to
 * the code that shows it. Each String getter returns "" or a fallback name in place of null, and
 * the list and organization getters return new empty objects, so callers can chain calls without
 * null checks. Names and phone numbers can arrive under two different keys each, and the getters
 * pick the first value that is not blank. The vehicle-name join and the image URL are built on
 * each call from the stored fields.
 */
package com.garbevia.model.response;

import com.garbevia.network.WebServiceConstants;
import com.garbevia.interfaces.AppListeners;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class DriverEntity implements AppListeners.Homogeneous {
    // The key spelling "assginedVehicles" must match the JSON key exactly, because Gson fills this
    // field only through that name.
    @Expose
    @SerializedName("assginedVehicles")
    private ArrayList<VehicleEntity> assginedVehicles;
    @Expose
    @SerializedName("currentVehicleSystemId")
    private String currentVehicleSystemId;
    @Expose
    @SerializedName("image")
    private String driverImage;
    @Expose
    @SerializedName("driverName")
    private String driverName;
    // driverName/driverNameAr and nameEn/nameAr are alternative keys for the same name, and
    // getFullName and getFullNameAr prefer the driver* pair.
    @Expose
    @SerializedName("driverNameAr")
    private String driverNameAr;
    @Expose
    @SerializedName("nameEn")
    private String nameEn;
    @Expose
    @SerializedName("nameAr")
    private String nameAr;
    @Expose
    @SerializedName("driverSystemId")
    private String driverSystemId;
    @Expose
    @SerializedName("lastUpdateLocationTime")
    private String lastUpdateLocationTime;
    @Expose
    @SerializedName("licenseExpiryDate")
    private String licenseExpiryDate;
    @Expose
    @SerializedName("licenseNumber")
    private String licenseNumber;
    @Expose
    @SerializedName("email")
    private String email;
    // mobileNo and mobileNumber are alternative keys for the phone number, and getPhoneNumber
    // prefers mobileNumber.
    @Expose
    @SerializedName("mobileNo")
    private String mobileNo;
    @Expose
    @SerializedName("mobileNumber")
    private String mobileNumber;
    @Expose
    @SerializedName("organizationLevelData")
    private OrganizationLevelEntity organizationLevelData;

    // Returns a fresh empty list when the field is null, so items added to that returned list are
    // not stored on the entity.
    public ArrayList<VehicleEntity> getAssignedVehicles() {
        return assginedVehicles == null ? new ArrayList<>() : assginedVehicles;
    }

    // Joins vehicle names with ", " or, in Arabic mode, with " ،", and uses getNameCarAr or
    // getNameCar to match. Vehicles A and B give "A, B" in English, and no vehicles give "".
    public String getAssignedVehiclesNames(boolean isArabic) {
        String names = "";
        if (getAssignedVehicles().size() > 0) {
            for (int i = 0; i < getAssignedVehicles().size(); i++) {
                if (i != 0) {
                    if (isArabic) {
                        names = names.concat(" ،");
                    } else {
                        names = names.concat(", ");
                    }
                }
                names = names.concat(isArabic ? getAssignedVehicles().get(i).getNameCarAr() : getAssignedVehicles().get(i).getNameCar());
            }
        }
        return names;
    }

    public String getCurrentVehicleSystemId() {
        return currentVehicleSystemId == null ? "" : currentVehicleSystemId;
    }

    public String getDatetime() {
        return lastUpdateLocationTime == null ? "" : lastUpdateLocationTime;
    }

    public String getDriverImage() {
        // A missing or whitespace-only path yields "", so image loaders never get the base URL
        // alone. Otherwise the relative path is appended to the base string from
        // WebServiceConstants.url.
        return driverImage == null || driverImage.trim().isEmpty() ? "" : WebServiceConstants.url("https://app.example/api/mobile") + driverImage;
    }

    public String getDriverSystemId() {
        return driverSystemId == null ? "" : driverSystemId;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    // Falls back from driverName to nameEn, then to "NA" when both are null or whitespace.
    public String getFullName() {
        return driverName != null && !driverName.trim().isEmpty() ? driverName :
                nameEn != null && !nameEn.trim().isEmpty() ? nameEn : "NA";
    }

    // Falls back from driverNameAr to nameAr, then to getFullName, so an Arabic caller can still
    // end up with the English name or "NA".
    public String getFullNameAr() {
        return driverNameAr != null && !driverNameAr.trim().isEmpty() ? driverNameAr :
                nameAr != null && !nameAr.trim().isEmpty() ? nameAr : getFullName();
    }

    public String getId() {
        return getDriverSystemId();
    }

    public String getLicenseExpiryDate() {
        return licenseExpiryDate == null ? "" : licenseExpiryDate;
    }

    public String getLicenseNumber() {
        return licenseNumber == null ? "" : licenseNumber;
    }

    public OrganizationLevelEntity getOrganizationLevelData() {
        return organizationLevelData == null ? new OrganizationLevelEntity() : organizationLevelData;
    }

    public String getPhoneNumber() {
        // mobileNumber wins when it is not blank. For example, mobileNumber " " with mobileNo
        // "555" gives "555", and both blank give "".
        return mobileNumber != null && !mobileNumber.trim().isEmpty() ? mobileNumber :
                mobileNo != null && !mobileNo.trim().isEmpty() ? mobileNo : "";
    }
}
