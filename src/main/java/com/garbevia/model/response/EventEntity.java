/*
 * Maps one event record from a Gson-parsed response into display-ready values for vehicle, driver,
 * geofence, maintenance, storage and sensor data. Getters replace null with "" or "NA" and trim
 * most values. Each Arabic getter falls back to its English counterpart when its own value is null
 * or whitespace. The range-color methods turn status words into color resources through the passed
 * MainActivity, and getWeight formats numbers to two decimals. Setters cover only the weight
 * status and the settings, storing-category and storing-type texts, so callers can overwrite those
 * after parsing.
 */
package com.garbevia.model.response;

import android.content.res.Resources;

import com.garbevia.R;
import com.garbevia.activities.MainActivity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

@SuppressWarnings("ALL")
public class EventEntity {

    @Expose
    @SerializedName("alertLevel")
    private String alertLevel;
    @Expose
    @SerializedName("assetWeightStatus")
    private String assetWeightStatus;
    @Expose
    @SerializedName("createdByName")
    private String createdByName;
    @Expose
    @SerializedName("createdByNameAr")
    private String createdByNameAr;
    @Expose
    @SerializedName("driverName")
    private String driverName;
    @Expose
    @SerializedName("driverNameAr")
    private String driverNameAr;
    @Expose
    @SerializedName("duration")
    private String duration;
    @Expose
    @SerializedName("eventId")
    private String eventId;
    @Expose
    @SerializedName("eventTime")
    private String eventTime;
    @Expose
    @SerializedName("eventTimeFormatted")
    private String eventTimeFormatted;
    @Expose
    @SerializedName("eventType")
    private String eventType;
    @Expose
    @SerializedName("fromTime")
    private String fromTime;
    @Expose
    @SerializedName("geofenceName")
    private String geofenceName;
    @Expose
    @SerializedName("geofenceNameAr")
    private String geofenceNameAr;
    @Expose
    @SerializedName("humidity")
    private String humidity;
    @Expose
    @SerializedName("humidityRange")
    private String humidityRange;
    @Expose
    @SerializedName("humiditySettingsAr")
    private String humiditySettingsAr;
    @Expose
    @SerializedName("humiditySettingsEn")
    private String humiditySettingsEn;
    /**
     * imei is read through getUniqueId, which trims it and returns "" when it is missing.
     */
    @Expose
    @SerializedName("imei")
    private String imei;
    /**
     * jobName backs both getAssignmentName and getAssignmentNameAr.
     */
    @Expose
    @SerializedName("jobName")
    private String jobName;
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @Expose
    @SerializedName("maintenanceProfile")
    private String maintenanceProfile;
    @Expose
    @SerializedName("maintenanceStatus")
    private String maintenanceStatus;
    @Expose
    @SerializedName("maintenanceTask")
    private String maintenanceTask;
    @Expose
    @SerializedName("maintenanceTaskAr")
    private String maintenanceTaskAr;
    @Expose
    @SerializedName("speed")
    private String speed;
    @Expose
    @SerializedName("storingCategoryAr")
    private String storingCategoryAr;
    @Expose
    @SerializedName("storingCategoryEn")
    private String storingCategoryEn;
    @Expose
    @SerializedName("storingTypeAr")
    private String storingTypeAr;
    @Expose
    @SerializedName("storingTypeEn")
    private String storingTypeEn;
    @Expose
    @SerializedName("streetMaxSpeed")
    private String streetMaxSpeed;
    @Expose
    @SerializedName("subType")
    private String subType;
    @Expose
    @SerializedName("temperature")
    private String temperature;
    @Expose
    @SerializedName("temperatureRange")
    private String temperatureRange;
    @Expose
    @SerializedName("temperatureSettingsAr")
    private String temperatureSettingsAr;
    @Expose
    @SerializedName("temperatureSettingsEn")
    private String temperatureSettingsEn;
    @Expose
    @SerializedName("toTime")
    private String toTime;
    @Expose
    @SerializedName("vehicleName")
    private String vehicleName;
    @Expose
    @SerializedName("vehicleNameAr")
    private String vehicleNameAr;
    @Expose
    @SerializedName("vehiclePlateNumber")
    private String vehiclePlateNumber;
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("warehouseNameEn")
    private String warehouseNameEn;
    @Expose
    @SerializedName("weight")
    private String weight;

    public String getAlertLevel() {
        return alertLevel == null ? "" : alertLevel.trim();
    }

    public String getAssetWeightStatus() {
        // A missing status yields "NA" rather than "", like the humidity, temperature and settings
        // getters.
        return assetWeightStatus == null ? "NA" : assetWeightStatus;
    }

    public String getAssignmentName() {
        return jobName == null ? "" : jobName.trim();
    }

    public String getAssignmentNameAr() {
        return jobName == null || jobName.trim().isEmpty() ? getAssignmentName() : jobName.trim();
    }

    public String getCoordinates() {
        // Joins the raw fields rather than the trimmed getters, so spaces stay and a missing value
        // appears as the text "null", e.g. "24.7, null".
        return latitude + ", " + longitude;
    }

    public String getCreatedByName() {
        return createdByName == null ? "" : createdByName;
    }

    public String getCreatedByNameAr() {
        // Whitespace-only Arabic text counts as missing, so " " falls back to the English creator
        // name. A non-blank Arabic value is returned untrimmed.
        return createdByNameAr == null || createdByNameAr.trim().isEmpty() ? getCreatedByName() : createdByNameAr;
    }

    public String getDriverName() {
        return driverName == null ? "" : driverName.trim();
    }

    public String getDriverNameAr() {
        // The Arabic name is trimmed when used. A blank or null value falls back to the trimmed
        // English name, which is "" if that is missing too.
        return driverNameAr == null || driverNameAr.trim().isEmpty() ? getDriverName() : driverNameAr.trim();
    }

    public String getDuration() {
        return duration == null ? "" : duration.trim();
    }

    public String getEventTime() {
        return eventTime == null ? "" : eventTime.trim();
    }

    public String getEventType() {
        // eventType is returned untrimmed, unlike most getters here, so comparisons against it
        // must allow for surrounding spaces.
        return eventType == null ? "" : eventType;
    }

    public String getFromTime() {
        return fromTime == null ? "" : fromTime.trim();
    }

    public String getGeofenceName() {
        return geofenceName == null ? "" : geofenceName.trim();
    }

    public String getGeofenceNameAr() {
        // The same Arabic-to-English fallback applies to the geofence name, and both branches
        // trim.
        return geofenceNameAr == null || geofenceNameAr.trim().isEmpty() ? getGeofenceName() : geofenceNameAr.trim();
    }

    public String getHumidity() {
        // Humidity is returned untrimmed and defaults to "NA", whereas getTemperature trims.
        return humidity == null ? "NA" : humidity;
    }

    /**
     * Compares the trimmed range without regard to case. "normal " gives R.color.moving,
     * "ABNORMAL" gives R.color.app_red, and any other word or a null range gives
     * R.color.app_dark_purple. mainActivity must be non-null because its resources supply the
     * color.
     */
    public int getHumidityRangeColor(MainActivity mainActivity) {
        if (humidityRange != null) {

            int color;

            if (humidityRange.trim().equalsIgnoreCase("NORMAL")) {
                color = mainActivity.getResources().getColor(R.color.moving);
            } else if (humidityRange.trim().equalsIgnoreCase("ABNORMAL")) {
                color = mainActivity.getResources().getColor(R.color.app_red);
            } else {
                color = mainActivity.getResources().getColor(R.color.app_dark_purple);
            }

            return color;
        }
        return mainActivity.getResources().getColor(R.color.app_dark_purple);
    }

    public String getHumiditySettingsAr() {
        // A non-blank Arabic settings text is returned untrimmed. Otherwise the English text is
        // used, or "NA" when that is also missing.
        return humiditySettingsAr == null || humiditySettingsAr.trim().isEmpty() ? getHumiditySettingsEn() : humiditySettingsAr;
    }

    public String getHumiditySettingsEn() {
        return humiditySettingsEn == null ? "NA" : humiditySettingsEn;
    }

    public String getLatitude() {
        // Latitude and longitude are trimmed here, unlike in getCoordinates, which uses the raw
        // fields.
        return latitude == null ? "" : latitude.trim();
    }

    public String getLongitude() {
        return longitude == null ? "" : longitude.trim();
    }

    public String getMaintenanceProfile() {
        return maintenanceProfile == null ? "" : maintenanceProfile.trim();
    }

    public String getMaintenanceStatus() {
        return maintenanceStatus == null ? "" : maintenanceStatus.trim();
    }

    public String getMaintenanceTask() {
        return maintenanceTask == null ? "" : maintenanceTask.trim();
    }

    public String getMaintenanceTaskAr() {
        // Falls back to the trimmed English task, so a missing pair yields "".
        return maintenanceTaskAr == null || maintenanceTaskAr.trim().isEmpty() ? getMaintenanceTask() : maintenanceTaskAr.trim();
    }

    public String getSpeed() {
        return speed == null ? "" : speed.trim();
    }

    public String getStoringCategoryAr() {
        // The storing category and type Arabic getters fall back to English, which defaults to ""
        // rather than "NA".
        return storingCategoryAr == null || storingCategoryAr.trim().isEmpty() ? getStoringCategoryEn() : storingCategoryAr;
    }

    public String getStoringCategoryEn() {
        return storingCategoryEn == null ? "" : storingCategoryEn;
    }

    public String getStoringTypeAr() {
        return storingTypeAr == null || storingTypeAr.trim().isEmpty() ? getStoringTypeEn() : storingTypeAr;
    }

    public String getStoringTypeEn() {
        return storingTypeEn == null ? "" : storingTypeEn;
    }

    public String getStreetMaxSpeed() {
        return streetMaxSpeed == null ? "" : streetMaxSpeed.trim();
    }

    public String getSubType() {
        return subType == null ? "" : subType.trim();
    }

    public String getTemperature() {
        // A missing temperature gives "NA", and present values are trimmed.
        return temperature == null ? "NA" : temperature.trim();
    }

    /**
     * Uses the same mapping as getHumidityRangeColor, applied to temperatureRange.
     */
    public int getTemperatureRangeColor(MainActivity mainActivity) {
        if (temperatureRange != null) {

            int color;

            if (temperatureRange.trim().equalsIgnoreCase("NORMAL")) {
                color = mainActivity.getResources().getColor(R.color.moving);
            } else if (temperatureRange.trim().equalsIgnoreCase("ABNORMAL")) {
                color = mainActivity.getResources().getColor(R.color.app_red);
            } else {
                color = mainActivity.getResources().getColor(R.color.app_dark_purple);
            }

            return color;
        }
        return mainActivity.getResources().getColor(R.color.app_dark_purple);
    }

    public String getTemperatureSettingsAr() {
        return temperatureSettingsAr == null || temperatureSettingsAr.trim().isEmpty() ? getTemperatureSettingsEn() : temperatureSettingsAr;
    }

    public String getTemperatureSettingsEn() {
        return temperatureSettingsEn == null ? "NA" : temperatureSettingsEn;
    }

    public String getToTime() {
        return toTime == null ? "" : toTime.trim();
    }

    public String getUniqueId() {
        return imei == null ? "" : imei.trim();
    }

    public String getVehicleName() {
        return vehicleName == null ? "" : vehicleName.trim();
    }

    public String getVehicleNameAr() {
        // A blank Arabic vehicle name falls back to the trimmed English name.
        return vehicleNameAr == null || vehicleNameAr.trim().isEmpty() ? getVehicleName() : vehicleNameAr.trim();
    }

    public String getVehiclePlateNumber() {
        return vehiclePlateNumber == null ? "" : vehiclePlateNumber.trim();
    }

    public String getWarehouseNameEn() {
        return warehouseNameEn == null ? "" : warehouseNameEn;
    }

    public String getWeight() {
        // Null, blank or "NA" in any case gives "NA" before any parsing, so those values never
        // reach parseDouble.
        if (weight == null || weight.trim().isEmpty() || weight.trim().equalsIgnoreCase("NA")) {
            return "NA";
        }
        // A zero value is returned as received, so "0" or "0.00" keep their original text instead
        // of being reformatted.
        if (Double.parseDouble(weight) == 0) {
            return weight;
        }
        // Other numbers get two decimals with Locale.US, so the separator is always a dot. "7.5"
        // gives "7.50" and "3.14159" gives "3.14". A non-numeric value such as "abc" throws
        // NumberFormatException at the earlier parse.
        return String.format(Locale.US, "%.2f", Double.parseDouble(weight));
    }

    /**
     * The getters still apply their defaults after a set, so setting null here makes
     * getAssetWeightStatus return "NA".
     */
    public void setAssetWeightStatus(String assetWeightStatus) {
        this.assetWeightStatus = assetWeightStatus;
    }

    public void setHumiditySettingsAr(String humiditySettingsAr) {
        this.humiditySettingsAr = humiditySettingsAr;
    }

    public void setHumiditySettingsEn(String humiditySettingsEn) {
        this.humiditySettingsEn = humiditySettingsEn;
    }

    public void setStoringCategoryAr(String storingCategoryAr) {
        this.storingCategoryAr = storingCategoryAr;
    }

    public void setStoringCategoryEn(String storingCategoryEn) {
        this.storingCategoryEn = storingCategoryEn;
    }

    public void setStoringTypeAr(String storingTypeAr) {
        this.storingTypeAr = storingTypeAr;
    }

    public void setStoringTypeEn(String storingTypeEn) {
        this.storingTypeEn = storingTypeEn;
    }

    /**
     * Setting the Arabic text to null or blank makes getTemperatureSettingsAr fall back to
     * English. Setting the English text to null makes it return "NA".
     */
    public void setTemperatureSettingsAr(String temperatureSettingsAr) {
        this.temperatureSettingsAr = temperatureSettingsAr;
    }

    public void setTemperatureSettingsEn(String temperatureSettingsEn) {
        this.temperatureSettingsEn = temperatureSettingsEn;
    }
}
