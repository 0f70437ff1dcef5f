/*
 * Holds one vehicle or inventory asset as read by Gson from a web-service response, with each
 * field bound to the JSON key in its @SerializedName. Most getters turn a missing field into a
 * display default (an empty string, "NA", "0.0" or a fresh empty child object), so screens get
 * text instead of null. Paired fields are merged when read: asset id before system id, plate
 * number before vehicle plate number, and Arabic text before English. Helpers turn the raw strings
 * into map coordinates, heading floats and theme colors. Setters let later updates overwrite
 * position, status and sensor values after parsing.
 */
package com.garbevia.model.response;

import com.garbevia.network.WebServiceConstants;
import com.garbevia.R;
import com.garbevia.activities.MainActivity;
import com.garbevia.interfaces.AppListeners;
import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class VehicleEntity implements AppListeners.Homogeneous {

    /**
     * Flag for whether this vehicle's popup is open; it has no JSON mapping, starts false and
     * changes only through setOpenPopup.
     */
    private boolean isOpenPopup = false;

    @Expose
    @SerializedName("vehicleName")
    private String vehicleName;

    public String getNameCar() {
        return vehicleName!=null?vehicleName:"";
    }

    @Expose
    @SerializedName("vehicleNameAr")
    private String vehicleNameAr;

    /**
     * Returns the Arabic name only when it has non-blank text; otherwise it falls back to
     * getNameCar, so an Arabic value of "  " yields the English name, or "" when that is null.
     */
    public String getNameCarAr() {

        if(vehicleNameAr!=null && !vehicleNameAr.trim().isEmpty())
            return vehicleNameAr ;
        return getNameCar();
    }

    @Expose
    @SerializedName("assetId")
    private String assetId;

    @Expose
    @SerializedName("vehicleSystemId")
    private String vehicleSystemId;

    /**
     * Takes assetId first and vehicleSystemId second, skipping any value that is null or only
     * whitespace; for example assetId " " with vehicleSystemId "V12" gives "V12". getId delegates
     * here, so both return the same key.
     */
    public String getVehicleSystemId() {

        if(assetId!=null && !assetId.trim().isEmpty()) {
            return assetId;
        }
        else if(vehicleSystemId!=null && !vehicleSystemId.trim().isEmpty())
            return vehicleSystemId ;
        else
            return "";
    }

    @Expose
    @SerializedName("vehicleStatus")
    private String status;

    @Expose
    @SerializedName("vehicleImage")
    private String vehicleImage;

    /**
     * Prefixes a non-blank relative image path with the base address built by
     * WebServiceConstants.url; a null or blank path gives "" rather than the bare base address.
     */
    public String getVehicleImage() {
        if(vehicleImage!=null&&!vehicleImage.trim().isEmpty())
            return WebServiceConstants.url("https://fleet-portal.example/api/mobile")+vehicleImage;
        else return "";
    }


    @Expose
    @SerializedName("plateNumber")
    private String plateNumber;

    @Expose
    @SerializedName("vehiclePlateNumber")
    private String vehiclePlateNumber;

    /**
     * Same fallback order as the id: plateNumber, then vehiclePlateNumber, then "", with blank
     * values skipped.
     */
    public String getPlateNumber() {

        if(plateNumber!=null && !plateNumber.trim().isEmpty())
            return plateNumber ;
        else if(vehiclePlateNumber!=null && !vehiclePlateNumber.trim().isEmpty())
            return vehiclePlateNumber;
        else
            return "";
    }

    @Expose
    @SerializedName("weight")
    private String weight;

    /**
     * Shows the weight only when assetWeightStatus reads SUCCESS (case and surrounding spaces
     * ignored) and weight is present, non-blank and not NA; in every other case it returns "NA". A
     * value equal to zero is returned exactly as received, so "0" stays "0" rather than "0.00",
     * while "12.5" becomes "12.50". Locale.US keeps the decimal separator a dot. A weight that is
     * neither numeric nor NA makes Double.parseDouble throw NumberFormatException.
     */
    public String getWeight() {

        if(getAssetWeightStatus().trim().equalsIgnoreCase("SUCCESS") && weight!=null && !weight.trim().isEmpty() && !weight.trim().equalsIgnoreCase("NA")) {
            if(Double.parseDouble(weight)==0)
                return weight;
            return String.format(Locale.US,"%.2f",Double.parseDouble(weight)) ;
        }
        return "NA";

    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Expose
    @SerializedName("assetWeightStatus")
    private String assetWeightStatus;

    /**
     * A null status becomes "NA", which never matches SUCCESS, so getWeight then reports "NA".
     */
    public String getAssetWeightStatus() {

        return assetWeightStatus==null?"NA":assetWeightStatus;


    }

    public void setAssetWeightStatus(String assetWeightStatus) {
        this.assetWeightStatus = assetWeightStatus;
    }


    @Expose
    @SerializedName("registrationNumber")
    private String registrationNumber;

    public String getRegistrationNumber() {
        return registrationNumber!=null?registrationNumber:"";
    }

    @Expose
    @SerializedName("vehicleDescription")
    private String vehicleDescription;

    public String getVehicleDescription() {
        return vehicleDescription!=null?vehicleDescription:"";
    }

    @Expose
    @SerializedName("lastUpdateTime")
    private String lastUpdateTime;


    @Expose
    @SerializedName("assetTypeId")
    private String assetTypeId;

    public void setAssetTypeId(String assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    // Asset type "7" marks an inventory asset.
    public boolean isInventory() {
        // The null and blank checks only guard the comparison; "7" is matched without trimming, so
        // " 7" does not count as inventory.
        if(assetTypeId!=null&&!assetTypeId.trim().isEmpty()&&assetTypeId.equalsIgnoreCase("7"))
            return true;
        else return false;
    }


    @Expose
    @SerializedName("lastUpdateLocationTime")
    private String lastUpdateLocationTime;


    @Expose
    @SerializedName("dootStatus")
    private String dootStatus;

    @Expose
    @SerializedName("simNumber")
    private String simNumber;

    public String getSimNumber() {
        return simNumber!=null?simNumber:"";
    }

    @Expose
    @SerializedName("insuranceType")
    private String insuranceType;

    public String getInsuranceType() {
        return insuranceType!=null?insuranceType:"";
    }

    @Expose
    @SerializedName("insuranceCompany")
    private String insuranceCompany;

    public String getInsuranceCompany() {
        return insuranceCompany!=null?insuranceCompany:"";
    }


    @Expose
    @SerializedName("registrationExpiryDate")
    private String registrationExpiryDate;

    public String getRegistrationExpiryDate() {
        return registrationExpiryDate!=null?registrationExpiryDate:"";
    }

    @Expose
    @SerializedName("cylinder")
    private String cylinder;

    public String getCylinder() {
        return cylinder!=null?cylinder:"";
    }

    @Expose
    @SerializedName("color")
    private String color;

    public String getColor() {
        return color!=null?color:"";
    }

    @Expose
    @SerializedName("type")
    private String type;

    public String getType() {
        return type!=null?type:"";
    }

    @Expose
    @SerializedName("currentDriver")
    private DriverEntity currentDriver;

    /**
     * When no driver was sent, each call builds a new empty DriverEntity, so changes made to that
     * returned object are not kept here.
     */
    public DriverEntity getCurrentDriver() {
        return currentDriver!=null?currentDriver:new DriverEntity();
    }


    @Expose
    @SerializedName("organizationLevelData")
    private OrganizationLevelEntity organizationLevelData;

    /**
     * Same rule as getCurrentDriver: a missing value gives a fresh empty object on every call.
     */
    public OrganizationLevelEntity getOrganizationLevelData() {
        return organizationLevelData!=null?organizationLevelData:new OrganizationLevelEntity();
    }

    @Expose
    @SerializedName("model")
    private String model;

    public String getModel() {
        return model!=null?model:"";
    }

    @Expose
    @SerializedName("insuranceExpiryDate")
    private String insuranceExpiryDate;

    public String getInsuranceExpiryDate() {
        return insuranceExpiryDate!=null?insuranceExpiryDate:"";
    }

    @Expose
    @SerializedName("year")
    private String year;

    public String getYear() {
        return year!=null?year:"";
    }

    @Expose
    @SerializedName("fuelType")
    private String fuelType;

    @Expose
    @SerializedName("temperature")
    private String temperature;

    public String getTemperature() {
        return temperature!=null?temperature:"NA";
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    @Expose
    @SerializedName("temperatureRange")
    private String temperatureRange;

    /**
     * Maps temperatureRange to a color after trimming and ignoring case: NORMAL gives
     * R.color.moving, ABNORMAL gives R.color.app_red, and any other value or null gives
     * R.color.app_dark_purple. The activity is used only to reach its resources.
     */
    public int getTemperatureRangeColor(MainActivity activity) {
        if(temperatureRange!=null) {
            if(temperatureRange.trim().equalsIgnoreCase("NORMAL"))
                return activity.getResources().getColor(R.color.moving);
            else if(temperatureRange.trim().equalsIgnoreCase("ABNORMAL"))
                return activity.getResources().getColor(R.color.app_red);
            else
                return activity.getResources().getColor(R.color.app_dark_purple);

        }
        return activity.getResources().getColor(R.color.app_dark_purple);
    }

    public void setTemperatureRange(String temperatureRange) {
        this.temperatureRange = temperatureRange;
    }

    @Expose
    @SerializedName("temperatureSettingsEn")
    private String temperatureSettingsEn;

    public String getTemperatureSettingsEn() {
        return temperatureSettingsEn!=null?temperatureSettingsEn:"NA";
    }

    public void setTemperatureSettingsEn(String temperatureSettingsEn) {
        this.temperatureSettingsEn = temperatureSettingsEn;
    }

    @Expose
    @SerializedName("temperatureSettingsAr")
    private String temperatureSettingsAr;

    /**
     * Falls back to getTemperatureSettingsEn, so when both languages are missing the result is
     * "NA".
     */
    public String getTemperatureSettingsAr() {

        if(temperatureSettingsAr!=null && !temperatureSettingsAr.trim().isEmpty())
            return temperatureSettingsAr ;
        else
            return getTemperatureSettingsEn();
    }

    public void setTemperatureSettingsAr(String temperatureSettingsAr) {
        this.temperatureSettingsAr = temperatureSettingsAr;
    }

    @Expose
    @SerializedName("humidityRange")
    private String humidityRange;

    /**
     * Uses the same color mapping as getTemperatureRangeColor, but reads humidityRange first and
     * checks humidityrange only when humidityRange is null. A non-null but unknown humidityRange
     * still gives purple, and humidityrange is not consulted in that case.
     */
    public int getHumidityRangeColor(MainActivity activity) {
        if(humidityRange!=null) {
            if(humidityRange.trim().equalsIgnoreCase("NORMAL"))
                return activity.getResources().getColor(R.color.moving);
            else if(humidityRange.trim().equalsIgnoreCase("ABNORMAL"))
                return activity.getResources().getColor(R.color.app_red);
            else
                return activity.getResources().getColor(R.color.app_dark_purple);
        }

        else if(humidityrange!=null) {
            if(humidityrange.trim().equalsIgnoreCase("NORMAL"))
                return activity.getResources().getColor(R.color.moving);
            else if(humidityrange.trim().equalsIgnoreCase("ABNORMAL"))
                return activity.getResources().getColor(R.color.app_red);
            else
                return activity.getResources().getColor(R.color.app_dark_purple);
        }
        return activity.getResources().getColor(R.color.app_dark_purple);
    }

    public void setHumidityRange(String humidityRange) {
        this.humidityRange = humidityRange;
    }

    @Expose
    @SerializedName("humiditySettingsEn")
    private String humiditySettingsEn;



    public String getHumiditySettingsEn() {
        return humiditySettingsEn!=null?humiditySettingsEn:"NA";
    }

    public void setHumiditySettingsEn(String humiditySettingsEn) {
        this.humiditySettingsEn = humiditySettingsEn;
    }

    @Expose
    @SerializedName("humiditySettingsAr")
    private String humiditySettingsAr;

    public String getHumiditySettingsAr() {

        // Blank Arabic text falls through to the English setting, which defaults to "NA".
        if(humiditySettingsAr!=null && !humiditySettingsAr.trim().isEmpty())
            return humiditySettingsAr ;
        else
            return getHumiditySettingsEn();
    }

    public void setHumiditySettingsAr(String humiditySettingsAr) {
        this.humiditySettingsAr = humiditySettingsAr;
    }


    /**
     * Bound to its own lower-case JSON key, separate from humidityRange; it is read only as the
     * fallback in getHumidityRangeColor.
     */
    @Expose
    @SerializedName("humidityrange")
    private String humidityrange;

    @Expose
    @SerializedName("humidity")
    private String humidity;

    public String getHumidity() {
        return humidity!=null?humidity:"NA";
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    @Expose
    @SerializedName("storingTypeEn")
    private String storingTypeEn;

    public String getStoringTypeEn() {
        return storingTypeEn!=null?storingTypeEn:"NA";
    }

    public void setStoringTypeEn(String storingTypeEn) {
        this.storingTypeEn = storingTypeEn;
    }

    @Expose
    @SerializedName("storingTypeAr")
    private String storingTypeAr;

    public String getStoringTypeAr() {

        // Same Arabic-then-English fallback as the settings getters, ending in "NA".
        if(storingTypeAr!=null && !storingTypeAr.trim().isEmpty())
            return storingTypeAr ;
        else
            return getStoringTypeEn();
    }

    public void setStoringTypeAr(String storingTypeAr) {
        this.storingTypeAr = storingTypeAr;
    }

    @Expose
    @SerializedName("storingCategoryEn")
    private String storingCategoryEn;

    public String getStoringCategoryEn() {
        return storingCategoryEn!=null?storingCategoryEn:"NA";
    }

    public void setStoringCategoryEn(String storingCategoryEn) {
        this.storingCategoryEn = storingCategoryEn;
    }

    @Expose
    @SerializedName("storingCategoryAr")
    private String storingCategoryAr;

    public String getStoringCategoryAr() {

        // Blank Arabic category falls back to the English category or "NA".
        if(storingCategoryAr!=null && !storingCategoryAr.trim().isEmpty())
            return storingCategoryAr ;
        else
            return getStoringCategoryEn();
    }

    public void setStoringCategoryAr(String storingCategoryAr) {
        this.storingCategoryAr = storingCategoryAr;
    }

    @Expose
    @SerializedName("warehouseNameEn")
    private String warehouseNameEn;

    public String getWarehouseNameEn() {
        return warehouseNameEn!=null?warehouseNameEn:"NA";
    }

    public void setWarehouseNameEn(String warehouseNameEn) {
        this.warehouseNameEn = warehouseNameEn;
    }


    /**
     * Returns the status text, the same value as getStatus, with "" for null.
     */
    public String getCid() {
        return getStatus();
    }

    @Expose
    @SerializedName("longitude")
    private String longitude;



    /**
     * The "0.0" default keeps getLocation and Double.parseDouble working when no longitude was
     * sent.
     */
    public String getLongitude() {
        return longitude!=null?longitude:"0.0";
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Expose
    @SerializedName("latitude")
    private String latitude;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude!=null?latitude:"0.0";
    }

    /**
     * Parses both coordinates on every call; missing values become 0,0, and a non-numeric string
     * throws NumberFormatException.
     */
    public LatLng getLocation() {
        return new LatLng(Double.parseDouble(getLatitude()), Double.parseDouble(getLongitude()));
    }

    /**
     * Reads and writes lastUpdateLocationTime under the name datetime; lastUpdateTime is not used
     * for this.
     */
    public String getDatetime() {
        return lastUpdateLocationTime!=null?lastUpdateLocationTime:"";
    }

    public void setDatetime(String datetime) {
        this.lastUpdateLocationTime = datetime;
    }

    @Expose
    @SerializedName("angle")
    private String angle;

    /**
     * Null and the value -1 both give 0, so -1 acts as "no heading"; the string is parsed twice,
     * and non-numeric text throws NumberFormatException.
     */
    public float getAngle() {
        if(angle != null && Float.parseFloat(angle)!= -1f)
            return Float.parseFloat(angle);
        return 0;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    @Expose
    @SerializedName("speed")
    private String speed;

    public String getSpeed() {

        return speed!=null?speed:"";
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    @Expose
    @SerializedName("direction")
    private String direction;

    /**
     * Same rules as getAngle: null or -1 give 0.
     */
    public float getDirection() {
        if(direction != null && Float.parseFloat(direction) != -1f)
            return Float.parseFloat(direction);
        return 0;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * Alias for getVehicleSystemId, with the same asset-id-first order.
     */
    public String getId() {
        return getVehicleSystemId();
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status!=null?status:"";
    }

    @Expose
    @SerializedName("fixedlongitude")
    private String fixedlongitude;

    public String getFixedLongitude() {
        return fixedlongitude!=null?fixedlongitude:"0.0";
    }

    public void setFixedlongitude(String fixedlongitude) {
        this.fixedlongitude = fixedlongitude;
    }

    @Expose
    @SerializedName("fixedLatitude")
    private String fixedLatitude;

    public void setFixedLatitude(String fixedLatitude) {
        this.fixedLatitude = fixedLatitude;
    }

    public String getFixedLatitude() {
        return fixedLatitude!=null?fixedLatitude:"0.0";
    }

    /**
     * Built the same way as getLocation, but from the fixed coordinates, which default to "0.0"
     * when missing.
     */
    public LatLng getFixedLocation() {
        return new LatLng(Double.parseDouble(getFixedLatitude()), Double.parseDouble(getFixedLongitude()));
    }

    @Expose
    @SerializedName("panicButton")
    private String panicButton;

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so null, "1" or "yes" all give
     * false.
     */
    public Boolean getPanicButton() {
        return Boolean.valueOf(panicButton!=null?panicButton:"false");
    }

    public void setPanicButton(String panicButton) {
        this.panicButton = panicButton;
    }


    public boolean isOpenPopup() {
        return isOpenPopup;
    }

    public void setOpenPopup(boolean openPopup) {
        isOpenPopup = openPopup;
    }
}
