/*
 * Describes one location report whose fields Gson fills from JSON, each mapped by @SerializedName
 * to a key that can differ from the field name. Getters turn missing values into display defaults
 * such as empty strings, "NA", "false" or "0.0", and each ...Ar getter falls back to its matching
 * ...En getter when blank. Coordinate strings are parsed into LatLng objects on every call, and
 * the ClusterItem methods expose the live position, not the fixed one, for marker clustering.
 */
package com.garbevia.model.requests;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

public class LocationSocketEntity implements ClusterItem {

    @Expose
    @SerializedName("cid")
    private String cid;
    @Expose
    @SerializedName("uniqueId")
    private String uniqueId;
    @Expose
    @SerializedName("vehicleSystemId")
    private String vehicleSystemId;
    /**
     * Read from the JSON key gpsDt; getDatetime returns it unchanged, null included when the key
     * is absent.
     */
    @Expose
    @SerializedName("gpsDt")
    private String datetime;
    @Expose
    @SerializedName("rtctime")
    private String rtctime;
    @Expose
    @SerializedName("rtc_datetime")
    private String rtcDatetime;
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @Expose
    @SerializedName("speed")
    private String speed;
    @Expose
    @SerializedName("panicButton")
    private String panicButton;
    @Expose
    @SerializedName("fixedLatitude")
    private String fixedLatitude;
    /**
     * The JSON key is all lowercase, unlike fixedLatitude's, and must match the payload exactly
     * for Gson to fill this field.
     */
    @Expose
    @SerializedName("fixedlongitude")
    private String fixedlongitude;
    @Expose
    @SerializedName("ignitionON")
    private String ignitionON;
    @Expose
    @SerializedName("jobId")
    private String jobId;

    @Expose
    @SerializedName("temperature")
    private String temperature;

    @Expose
    @SerializedName("temperatureRange")
    private String temperatureRange;

    @Expose
    @SerializedName("assetWeightStatus")
    private String assetWeightStatus;

    @Expose
    @SerializedName("humidity")
    private String humidity;

    @Expose
    @SerializedName("humidityrange")
    private String humidityrange;

    /**
     * Kept as a string like every other field here and compared against a literal in isInventory.
     */
    @Expose
    @SerializedName("assetTypeId")
    private String assetTypeId;

    @Expose
    @SerializedName("storingTypeEn")
    private String storingTypeEn;

    @Expose
    @SerializedName("storingTypeAr")
    private String storingTypeAr;

    @Expose
    @SerializedName("temperatureSettingsAr")
    private String temperatureSettingsAr;

    @Expose
    @SerializedName("temperatureSettingsEn")
    private String temperatureSettingsEn;

    @Expose
    @SerializedName("storingCategoryEn")
    private String storingCategoryEn;

    @Expose
    @SerializedName("storingCategoryAr")
    private String storingCategoryAr;

    @Expose
    @SerializedName("humiditySettingsAr")
    private String humiditySettingsAr;

    @Expose
    @SerializedName("humiditySettingsEn")
    private String humiditySettingsEn;

    @Expose
    @SerializedName("driverSystemId")
    private String driverSystemId;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("warehouseNameEn")
    private String warehouseNameEn;

    @Expose
    @SerializedName("angle")
    private String angle;

    @Expose
    @SerializedName("direction")
    private String direction;

    @Expose
    @SerializedName("weight")
    private String weight;

    @Expose
    @SerializedName("vehicleName")
    private String vehicleName;

    public String getAngle() {
        return angle;
    }

    @Expose
    @SerializedName("gsm_signal")
    private String gsmSignal;

    @Expose
    @SerializedName("satellites")
    private String satellites;

    @Expose
    @SerializedName("mileage")
    private String mileage;

    @Expose
    @SerializedName("altitude")
    private String altitude;

    @Expose
    @SerializedName("functionName")
    private String functionName;



    public String getJobId() {
        return jobId == null ? "" : jobId;
    }

    public String getVehicleSystemId() {
        return vehicleSystemId;
    }

    /**
     * Returns the flag as text, defaulting to the string "false", so string comparisons treat a
     * missing flag as off.
     */
    public String getPanicButton() {
        return panicButton == null ? "false" : panicButton;
    }

    public String getFixedLongitude() {
        return fixedlongitude == null ? "0.0" : fixedlongitude;
    }

    public String getFixedLatitude() {
        return fixedLatitude == null ? "0.0" : fixedLatitude;
    }

    // TODO: Why converting latitude and longitude -> point
    public LatLng getFixedLocation() {
        // Both parts default to "0.0", so a report without fixed coordinates yields LatLng(0.0,
        // 0.0); a present but non-numeric value makes parseDouble throw NumberFormatException.
        return new LatLng(Double.parseDouble(getFixedLatitude()), Double.parseDouble(getFixedLongitude()));
    }

    public String getLatitude() {
        return latitude == null ? "0.0" : latitude;
    }

    public String getLongitude() {
        return longitude == null ? "0.0" : longitude;
    }

    /**
     * No default is applied here, unlike most getters: an absent speed comes back as null.
     */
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
        // Parses the live coordinates each call, e.g. latitude "24.71" with longitude null gives
        // LatLng(24.71, 0.0); an empty or non-numeric string throws NumberFormatException instead.
        return new LatLng(Double.parseDouble(getLatitude()), Double.parseDouble(getLongitude()));
    }

    public boolean isInventory() {
        // Null or blank ids return false up front; otherwise only an exact "7" matches with no
        // trimming, so " 7" passes the blank check yet returns false.
        if (assetTypeId != null && !assetTypeId.trim().isEmpty()) {
            return assetTypeId.equalsIgnoreCase("7");
        }
        return false;
    }

    public String getTemperature() {
        // A missing reading becomes "NA" here and in the other sensor getters, so callers can show
        // the value without a null check.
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
        // Falls back when the Ar value is null or whitespace-only, e.g. storingTypeAr "  " with
        // storingTypeEn null returns ""; the other Ar getters follow the same rule with their own
        // En default.
        return storingTypeAr == null || storingTypeAr.trim().isEmpty() ? getStoringTypeEn() : storingTypeAr;
    }

    public String getStoringCategoryEn() {
        return storingCategoryEn == null ? "" : storingCategoryEn;
    }

    public String getStoringCategoryAr() {
        return storingCategoryAr == null || storingCategoryAr.trim().isEmpty() ? getStoringCategoryEn() : storingCategoryAr;
    }

    public String getTemperatureRange() {
        // Returns the raw value, null included, as does getHumidityRange.
        return temperatureRange;
    }

    public String getTemperatureSettingsEn() {
        return temperatureSettingsEn == null ? "NA" : temperatureSettingsEn;
    }

    public String getHumidityRange() {
        return humidityrange;
    }

    public String getTemperatureSettingsAr() {
        // With temperatureSettingsAr and temperatureSettingsEn both null this yields "NA", the En
        // getter's default, not an empty string.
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

    public void setLatitude(String latitude) {
        // Changing latitude changes what getLocation and getPosition return next, since both parse
        // the stored string each time.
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
        // Clustering places the item at the live coordinates, so it inherits getLocation's 0.0
        // defaults and its parse exceptions.
        return getLocation();
    }

    @Override
    public String getTitle() {
        // Empty title and snippet give this item's marker no text of its own.
        return "";
    }

    @Override
    public String getSnippet() {
        return "";
    }

    @Override
    public Float getZIndex() {
        // Returns null, supplying no z-index value for this item.
        return null;
    }
}
