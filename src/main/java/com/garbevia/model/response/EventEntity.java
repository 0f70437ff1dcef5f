package com.garbevia.model.response;

import android.content.res.Resources;

import com.garbevia.R;
import com.garbevia.activities.MainActivity;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

import java.util.Locale;

/**
 * Getters turn missing fields into "" or "NA", and most of them trim. Arabic getters fall back to
 * the English value when the Arabic one is blank.
 */
@SuppressWarnings("ALL")
public class EventEntity {

    @a
    @c_2("alertLevel")
    private String alertLevel;
    @a
    @c_2("assetWeightStatus")
    private String assetWeightStatus;
    @a
    @c_2("createdByName")
    private String createdByName;
    @a
    @c_2("createdByNameAr")
    private String createdByNameAr;
    @a
    @c_2("driverName")
    private String driverName;
    @a
    @c_2("driverNameAr")
    private String driverNameAr;
    @a
    @c_2("duration")
    private String duration;
    @a
    @c_2("eventId")
    private String eventId;
    @a
    @c_2("eventTime")
    private String eventTime;
    @a
    @c_2("eventTimeFormatted")
    private String eventTimeFormatted;
    @a
    @c_2("eventType")
    private String eventType;
    @a
    @c_2("fromTime")
    private String fromTime;
    @a
    @c_2("geofenceName")
    private String geofenceName;
    @a
    @c_2("geofenceNameAr")
    private String geofenceNameAr;
    @a
    @c_2("humidity")
    private String humidity;
    @a
    @c_2("humidityRange")
    private String humidityRange;
    @a
    @c_2("humiditySettingsAr")
    private String humiditySettingsAr;
    @a
    @c_2("humiditySettingsEn")
    private String humiditySettingsEn;
    @a
    @c_2("imei")
    private String imei;
    @a
    @c_2("jobName")
    private String jobName;
    @a
    @c_2("latitude")
    private String latitude;
    @a
    @c_2("longitude")
    private String longitude;
    @a
    @c_2("maintenanceProfile")
    private String maintenanceProfile;
    @a
    @c_2("maintenanceStatus")
    private String maintenanceStatus;
    @a
    @c_2("maintenanceTask")
    private String maintenanceTask;
    @a
    @c_2("maintenanceTaskAr")
    private String maintenanceTaskAr;
    @a
    @c_2("speed")
    private String speed;
    @a
    @c_2("storingCategoryAr")
    private String storingCategoryAr;
    @a
    @c_2("storingCategoryEn")
    private String storingCategoryEn;
    @a
    @c_2("storingTypeAr")
    private String storingTypeAr;
    @a
    @c_2("storingTypeEn")
    private String storingTypeEn;
    @a
    @c_2("streetMaxSpeed")
    private String streetMaxSpeed;
    @a
    @c_2("subType")
    private String subType;
    @a
    @c_2("temperature")
    private String temperature;
    @a
    @c_2("temperatureRange")
    private String temperatureRange;
    @a
    @c_2("temperatureSettingsAr")
    private String temperatureSettingsAr;
    @a
    @c_2("temperatureSettingsEn")
    private String temperatureSettingsEn;
    @a
    @c_2("toTime")
    private String toTime;
    @a
    @c_2("vehicleName")
    private String vehicleName;
    @a
    @c_2("vehicleNameAr")
    private String vehicleNameAr;
    @a
    @c_2("vehiclePlateNumber")
    private String vehiclePlateNumber;
    @a
    @c_2("userId")
    private String userId;
    @a
    @c_2("warehouseNameEn")
    private String warehouseNameEn;
    @a
    @c_2("weight")
    private String weight;

    public String getAlertLevel() {
        return alertLevel == null ? "" : alertLevel.trim();
    }

    /**
     * Gives "NA" only on null. An empty status stays "".
     */
    public String getAssetWeightStatus() {
        return assetWeightStatus == null ? "NA" : assetWeightStatus;
    }

    public String getAssignmentName() {
        return jobName == null ? "" : jobName.trim();
    }

    public String getAssignmentNameAr() {
        return jobName == null || jobName.trim().isEmpty() ? getAssignmentName() : jobName.trim();
    }

    /**
     * Joins the raw fields, so it applies neither the trimming nor the null defaults of
     * getLatitude and getLongitude. Example: "24.7, 46.6".
     */
    public String getCoordinates() {
        return latitude + ", " + longitude;
    }

    public String getCreatedByName() {
        return createdByName == null ? "" : createdByName;
    }

    public String getCreatedByNameAr() {
        return createdByNameAr == null || createdByNameAr.trim().isEmpty() ? getCreatedByName() : createdByNameAr;
    }

    public String getDriverName() {
        return driverName == null ? "" : driverName.trim();
    }

    public String getDriverNameAr() {
        return driverNameAr == null || driverNameAr.trim().isEmpty() ? getDriverName() : driverNameAr.trim();
    }

    public String getDuration() {
        return duration == null ? "" : duration.trim();
    }

    public String getEventTime() {
        return eventTime == null ? "" : eventTime.trim();
    }

    public String getEventType() {
        return eventType == null ? "" : eventType;
    }

    public String getFromTime() {
        return fromTime == null ? "" : fromTime.trim();
    }

    public String getGeofenceName() {
        return geofenceName == null ? "" : geofenceName.trim();
    }

    public String getGeofenceNameAr() {
        return geofenceNameAr == null || geofenceNameAr.trim().isEmpty() ? getGeofenceName() : geofenceNameAr.trim();
    }

    public String getHumidity() {
        return humidity == null ? "NA" : humidity;
    }

    /**
     * NORMAL and ABNORMAL match after trimming, ignoring case. Any other value, or no value, gives
     * the dark purple color. Colors come from the activity's resources, so a live activity is
     * needed.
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

    /**
     * A blank Arabic value falls back to English, which is "NA" when null.
     */
    public String getHumiditySettingsAr() {
        return humiditySettingsAr == null || humiditySettingsAr.trim().isEmpty() ? getHumiditySettingsEn() : humiditySettingsAr;
    }

    public String getHumiditySettingsEn() {
        return humiditySettingsEn == null ? "NA" : humiditySettingsEn;
    }

    public String getLatitude() {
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
        return maintenanceTaskAr == null || maintenanceTaskAr.trim().isEmpty() ? getMaintenanceTask() : maintenanceTaskAr.trim();
    }

    public String getSpeed() {
        return speed == null ? "" : speed.trim();
    }

    public String getStoringCategoryAr() {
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

    /**
     * Temperature and humidity default to "NA", not "".
     */
    public String getTemperature() {
        return temperature == null ? "NA" : temperature.trim();
    }

    /**
     * Same mapping as getHumidityRangeColor, applied to temperatureRange.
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

    /**
     * The unique id is the trimmed imei.
     */
    public String getUniqueId() {
        return imei == null ? "" : imei.trim();
    }

    public String getVehicleName() {
        return vehicleName == null ? "" : vehicleName.trim();
    }

    public String getVehicleNameAr() {
        return vehicleNameAr == null || vehicleNameAr.trim().isEmpty() ? getVehicleName() : vehicleNameAr.trim();
    }

    public String getVehiclePlateNumber() {
        return vehiclePlateNumber == null ? "" : vehiclePlateNumber.trim();
    }

    public String getWarehouseNameEn() {
        return warehouseNameEn == null ? "" : warehouseNameEn;
    }

    /**
     * Null, blank and "NA" in any case all give "NA". A zero value is returned as received, so
     * "0.0" stays "0.0". Any other number gets two decimals, so "12.5" becomes "12.50". Any other
     * non-numeric text throws NumberFormatException.
     */
    public String getWeight() {
        if (weight == null || weight.trim().isEmpty() || weight.trim().equalsIgnoreCase("NA")) {
            return "NA";
        }
        if (Double.parseDouble(weight) == 0) {
            return weight;
        }
        // Locale.US keeps a period as the decimal mark whatever the device locale.
        return String.format(Locale.US, "%.2f", Double.parseDouble(weight));
    }

    /**
     * Only assetWeightStatus and the settings and storing fields have setters in this class.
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

    public void setTemperatureSettingsAr(String temperatureSettingsAr) {
        this.temperatureSettingsAr = temperatureSettingsAr;
    }

    public void setTemperatureSettingsEn(String temperatureSettingsEn) {
        this.temperatureSettingsEn = temperatureSettingsEn;
    }
}
