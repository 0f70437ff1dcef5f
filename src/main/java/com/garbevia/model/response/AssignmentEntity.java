/*
 * A case record mapped by Gson that groups a list of Assignment entries with caller, case and
 * location details. Most string getters return an empty string for null, some trimmed and some
 * not. The list and location getters return new empty instances instead of null. The distance and
 * schedule getters convert the raw strings on every call rather than returning them. setStatus is
 * the only setter, so status is the one field changed after parsing.
 */
package com.garbevia.model.response;

import com.garbevia.Utilities.DateTimeHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Locale;

public class AssignmentEntity {
    @Expose
    @SerializedName("assignedBy")
    private String assignedBy;
    @Expose
    @SerializedName("assignments")
    private ArrayList<Assignment> assignments;
    @Expose
    @SerializedName("callerMobilePhone")
    private String callerMobilePhone;
    @Expose
    @SerializedName("callerName")
    private String callerName;
    @Expose
    @SerializedName("caseLevel")
    private String caseLevel;
    @Expose
    @SerializedName("caseType")
    private String caseType;
    @Expose
    @SerializedName("createdDate")
    private String createdDate;
    @Expose
    @SerializedName("currentDriverId")
    private String currentDriverId;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("locationDto")
    private LocationDto locationDto;
    @Expose
    @SerializedName("remainingDistance")
    private String remainingDistance;
    @Expose
    @SerializedName("resultDistance")
    private String resultDistance;
    @Expose
    @SerializedName("scheduleDate")
    private String scheduleDate;
    @Expose
    @SerializedName("status")
    private String status;

    public AssignmentEntity() {
    }

    /**
     * A null list yields a new empty list that is not stored, so adding to the returned list
     * changes nothing here.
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
     * Parses the raw value, divides it by 1000 and formats it with two decimals under an English
     * locale, so the separator is a dot; "1500" gives "1.50". A non-numeric value throws
     * NumberFormatException, and null gives an empty string.
     */
    public String getRemainingDistance() {
        if ( remainingDistance != null ) {
            double distanceInKM = Double.valueOf( remainingDistance ) / 1000;
            return String.format( new Locale( "en" ), "%.2f", distanceInKM );
        }
        return "";
    }

    /**
     * Same conversion as getRemainingDistance, applied to resultDistance.
     */
    public String getResultDistance() {
        if ( resultDistance != null ) {
            double distanceInKM = Double.valueOf( resultDistance ) / 1000;
            return String.format( new Locale( "en" ), "%.2f", distanceInKM );
        }
        return "";
    }

    /**
     * Parses the raw value with Long.valueOf and hands it to DateTimeHelper as milliseconds, so a
     * non-numeric string throws NumberFormatException. Null gives an empty string.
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
