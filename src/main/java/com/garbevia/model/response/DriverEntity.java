package com.garbevia.model.response;

import com.garbevia.interfaces.AppListeners;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

import java.util.ArrayList;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class DriverEntity implements AppListeners.Homogeneous {
    @a
    @c_2("assginedVehicles")
    private ArrayList<VehicleEntity> assginedVehicles;
    @a
    @c_2("currentVehicleSystemId")
    private String currentVehicleSystemId;
    @a
    @c_2("image")
    private String driverImage;
    @a
    @c_2("driverName")
    private String driverName;
    @a
    @c_2("driverNameAr")
    private String driverNameAr;
    @a
    @c_2("nameEn")
    private String nameEn;
    @a
    @c_2("nameAr")
    private String nameAr;
    @a
    @c_2("driverSystemId")
    private String driverSystemId;
    @a
    @c_2("lastUpdateLocationTime")
    private String lastUpdateLocationTime;
    @a
    @c_2("licenseExpiryDate")
    private String licenseExpiryDate;
    @a
    @c_2("licenseNumber")
    private String licenseNumber;
    @a
    @c_2("email")
    private String email;
    @a
    @c_2("mobileNo")
    private String mobileNo;
    @a
    @c_2("mobileNumber")
    private String mobileNumber;
    @a
    @c_2("organizationLevelData")
    private OrganizationLevelEntity organizationLevelData;

    // A missing list yields a fresh empty list on each call, so items added to that list are not
    // kept on this entity.
    public ArrayList<VehicleEntity> getAssignedVehicles() {
        return assginedVehicles == null ? new ArrayList<>() : assginedVehicles;
    }

    // Joins vehicle names in list order, and an empty list gives "". For vehicles A and B this
    // gives "A, B", or "A ،B" with the Arabic comma when isArabic is set.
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

    // A blank or missing path gives "". Any other stored value is appended as is to the fixed API
    // base.
    public String getDriverImage() {
        return driverImage == null || driverImage.trim().isEmpty() ? "" : "https://app.example/api/mobile" + driverImage;
    }

    public String getDriverSystemId() {
        return driverSystemId == null ? "" : driverSystemId;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    // Uses driverName, then nameEn if driverName is blank. Never returns null, and returns "NA"
    // when both names are blank.
    public String getFullName() {
        return driverName != null && !driverName.trim().isEmpty() ? driverName :
                nameEn != null && !nameEn.trim().isEmpty() ? nameEn : "NA";
    }

    // When both Arabic names are blank it falls back to the English chain, so it can also return
    // "NA".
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

    // As with the vehicle list, a missing value gives a new instance on each call, and changes to
    // it are lost.
    public OrganizationLevelEntity getOrganizationLevelData() {
        return organizationLevelData == null ? new OrganizationLevelEntity() : organizationLevelData;
    }

    // mobileNumber wins over mobileNo when both hold text.
    public String getPhoneNumber() {
        return mobileNumber != null && !mobileNumber.trim().isEmpty() ? mobileNumber :
                mobileNo != null && !mobileNo.trim().isEmpty() ? mobileNo : "";
    }
}
