package com.garbevia.model.response;

import com.garbevia.Utilities.DateTimeHelper;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

import java.util.ArrayList;
import java.util.Locale;

public class AssignmentEntity {
    @a
    @c_2("assignedBy")
    private String assignedBy;
    @a
    @c_2("assignments")
    private ArrayList<Assignment> assignments;
    @a
    @c_2("callerMobilePhone")
    private String callerMobilePhone;
    @a
    @c_2("callerName")
    private String callerName;
    @a
    @c_2("caseLevel")
    private String caseLevel;
    @a
    @c_2("caseType")
    private String caseType;
    @a
    @c_2("createdDate")
    private String createdDate;
    @a
    @c_2("currentDriverId")
    private String currentDriverId;
    @a
    @c_2("description")
    private String description;
    @a
    @c_2("id")
    private String id;
    @a
    @c_2("locationDto")
    private LocationDto locationDto;
    @a
    @c_2("remainingDistance")
    private String remainingDistance;
    @a
    @c_2("resultDistance")
    private String resultDistance;
    @a
    @c_2("scheduleDate")
    private String scheduleDate;
    @a
    @c_2("status")
    private String status;

    public AssignmentEntity() {
    }

    /**
     * A missing list gives a new empty list on every call, so items added to it are not stored
     * here.
     */
    public ArrayList<Assignment> getAssignments() {
        return assignments == null ? new ArrayList<>( ) : assignments;
    }

    public String getCallerMobilePhone() {
        return callerMobilePhone == null ? "" : callerMobilePhone.trim();
    }

    public String getCallerName() {
        return callerName == null ? "" : callerName.trim();
    }

    public String getCaseLevel() {
        return caseLevel == null ? "" : caseLevel.trim();
    }

    /**
     * Unlike the other string getters here, caseType and currentDriverId are not trimmed.
     */
    public String getCaseType() {
        return caseType == null ? "" : caseType;
    }

    public String getCurrentDriverId() {
        return currentDriverId == null ? "" : currentDriverId;
    }

    public String getDescription() {
        return description == null ? "" : description.trim();
    }

    public String getId() {
        return id == null ? "" : id.trim();
    }

    public LocationDto getLocationDto() {
        return locationDto == null ? new LocationDto( ) : locationDto;
    }

    /**
     * The raw value is read as metres and shown as kilometres with two decimals. For example,
     * "12340" gives "12.34". The "en" locale keeps "." as the decimal mark whatever the device
     * locale is. Non-numeric text throws NumberFormatException, and a missing value gives "".
     */
    public String getRemainingDistance() {
        if ( remainingDistance != null ) {
            double distanceInKM = Double.valueOf( remainingDistance ) / 1000;
            return String.format( new Locale( "en" ), "%.2f", distanceInKM );
        }
        return "";
    }

    /**
     * Uses the same metre-to-kilometre conversion and rounding as getRemainingDistance.
     */
    public String getResultDistance() {
        if ( resultDistance != null ) {
            double distanceInKM = Double.valueOf( resultDistance ) / 1000;
            return String.format( new Locale( "en" ), "%.2f", distanceInKM );
        }
        return "";
    }

    /**
     * The stored value is epoch milliseconds as text. Long.valueOf throws on non-numeric text
     * before DateTimeHelper is reached.
     */
    public String getScheduleDate() {
        if ( scheduleDate != null ) {
            return DateTimeHelper.convertMilliSecondsToFormattedDate( Long.valueOf( scheduleDate ) );
        }
        return "";
    }

    public String getStatus() {
        return status == null ? "" : status.trim();
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
