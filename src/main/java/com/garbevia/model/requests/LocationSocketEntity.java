package com.garbevia.model.requests;

import com.google.android.gms.maps.model.LatLng;

import e.d.b.m0.a;
import e.d.b.m0.c_2;
import e.d.c.a.e.b;

public class LocationSocketEntity implements b {

    @a
    @c_2("cid")
    private String cid;
    @a
    @c_2("uniqueId")
    private String uniqueId;
    @a
    @c_2("vehicleSystemId")
    private String vehicleSystemId;
    @a
    @c_2("gpsDt")
    private String datetime;
    @a
    @c_2("rtctime")
    private String rtctime;
    @a
    @c_2("rtc_datetime")
    private String rtcDatetime;
    @a
    @c_2("latitude")
    private String latitude;
    @a
    @c_2("longitude")
    private String longitude;
    @a
    @c_2("speed")
    private String speed;
    @a
    @c_2("panicButton")
    private String panicButton;
    @a
    @c_2("fixedLatitude")
    private String fixedLatitude;
    @a
    @c_2("fixedlongitude")
    private String fixedlongitude;
    @a
    @c_2("ignitionON")
    private String ignitionON;
    @a
    @c_2("jobId")
    private String jobId;

    @a
    @c_2("temperature")
    private String temperature;

    @a
    @c_2("temperatureRange")
    private String temperatureRange;

    @a
    @c_2("assetWeightStatus")
    private String assetWeightStatus;

    @a
    @c_2("humidity")
    private String humidity;

    @a
    @c_2("humidityrange")
    private String humidityrange;

    @a
    @c_2("assetTypeId")
    private String assetTypeId;

    @a
    @c_2("storingTypeEn")
    private String storingTypeEn;

    @a
    @c_2("storingTypeAr")
    private String storingTypeAr;

    @a
    @c_2("temperatureSettingsAr")
    private String temperatureSettingsAr;

    @a
    @c_2("temperatureSettingsEn")
    private String temperatureSettingsEn;

    @a
    @c_2("storingCategoryEn")
    private String storingCategoryEn;

    @a
    @c_2("storingCategoryAr")
    private String storingCategoryAr;

    @a
    @c_2("humiditySettingsAr")
    private String humiditySettingsAr;

    @a
    @c_2("humiditySettingsEn")
    private String humiditySettingsEn;

    @a
    @c_2("driverSystemId")
    private String driverSystemId;

    @a
    @c_2("id")
    private String id;

    @a
    @c_2("warehouseNameEn")
    private String warehouseNameEn;

    @a
    @c_2("angle")
    private String angle;

    @a
    @c_2("direction")
    private String direction;

    @a
    @c_2("weight")
    private String weight;

    @a
    @c_2("vehicleName")
    private String vehicleName;

    /**
     * Returns null when the value is absent. The same holds for getVehicleSystemId, getSpeed,
     * getDatetime, getCid, getId, getDirection and both range getters.
     */
    public String getAngle() {
        return angle;
    }

    @a
    @c_2("gsm_signal")
    private String gsmSignal;

    @a
    @c_2("satellites")
    private String satellites;

    @a
    @c_2("mileage")
    private String mileage;

    @a
    @c_2("altitude")
    private String altitude;

    @a
    @c_2("functionName")
    private String functionName;



    public String getJobId() {
        return jobId == null ? "" : jobId;
    }

    public String getVehicleSystemId() {
        return vehicleSystemId;
    }

    public String getPanicButton() {
        return panicButton == null ? "false" : panicButton;
    }

    public String getFixedLongitude() {
        // Null becomes "0.0" so that parseDouble gets a number. An empty or non-numeric string
        // still throws NumberFormatException.
        return fixedlongitude == null ? "0.0" : fixedlongitude;
    }

    public String getFixedLatitude() {
        return fixedLatitude == null ? "0.0" : fixedLatitude;
    }

    // TODO: Why converting latitude and longitude -> point
    public LatLng getFixedLocation() {
        // Missing fixed coordinates give LatLng(0.0, 0.0) rather than an exception.
        return new LatLng(Double.parseDouble(getFixedLatitude()), Double.parseDouble(getFixedLongitude()));
    }

    public String getLatitude() {
        return latitude == null ? "0.0" : latitude;
    }

    public String getLongitude() {
        return longitude == null ? "0.0" : longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public LatLng getLocation() {
        // Parse failures from either coordinate propagate to getPosition as well.
        return new LatLng(Double.parseDouble(getLatitude()), Double.parseDouble(getLongitude()));
    }

    /**
     * Trim is used only for the emptiness test, so "7" matches and " 7 " returns false. A null or
     * blank value is never inventory.
     */
    public boolean isInventory() {
        if (assetTypeId != null && !assetTypeId.trim().isEmpty()) {
            return assetTypeId.equalsIgnoreCase("7");
        }
        return false;
    }

    public String getTemperature() {
        // "NA" stands in for null here and in the weight, asset weight, humidity and English
        // settings getters. Blank strings are returned unchanged.
        return temperature == null ? "NA" : temperature;
    }

    public String getAssetWeightStatus() {
        return assetWeightStatus == null ? "NA" : assetWeightStatus;
    }

    public String getHumidity() {
        return humidity == null ? "NA" : humidity;
    }

    public String getStoringTypeEn() {
        return storingTypeEn == null ? "" : storingTypeEn;
    }

    public String getStoringTypeAr() {
        // A null or blank Arabic value falls back to the English getter. For example, Arabic "  "
        // with English null gives "".
        return storingTypeAr == null || storingTypeAr.trim().isEmpty() ? getStoringTypeEn() : storingTypeAr;
    }

    public String getStoringCategoryEn() {
        return storingCategoryEn == null ? "" : storingCategoryEn;
    }

    public String getStoringCategoryAr() {
        return storingCategoryAr == null || storingCategoryAr.trim().isEmpty() ? getStoringCategoryEn() : storingCategoryAr;
    }

    public String getTemperatureRange() {
        return temperatureRange;
    }

    public String getTemperatureSettingsEn() {
        return temperatureSettingsEn == null ? "NA" : temperatureSettingsEn;
    }

    public String getHumidityRange() {
        return humidityrange;
    }

    public String getTemperatureSettingsAr() {
        return temperatureSettingsAr == null || temperatureSettingsAr.trim().isEmpty() ? getTemperatureSettingsEn() : temperatureSettingsAr;
    }

    public String getHumiditySettingsEn() {
        return humiditySettingsEn == null ? "NA" : humiditySettingsEn;
    }

    public String getHumiditySettingsAr() {
        return humiditySettingsAr == null || humiditySettingsAr.trim().isEmpty() ? getHumiditySettingsEn() : humiditySettingsAr;
    }

    public String getWarehouseNameEn() {
        return warehouseNameEn == null ? "" : warehouseNameEn;
    }

    /**
     * No format check is done here. A non-numeric value fails later in getLocation.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }


    public String getDriverSystemId() {
        return driverSystemId == null ? "" : driverSystemId;
    }

    public String getId() {
        return id;
    }

    public String getDirection() {
        return direction;
    }

    public String getWeight() {
        return weight == null ? "NA" : weight;
    }

    @Override
    public com.google.android.gms.maps.model.LatLng getPosition() {
        return getLocation();
    }

    @Override
    public String getTitle() {
        // Always empty, as is getSnippet.
        return "";
    }

    @Override
    public String getSnippet() {
        return "";
    }
}
