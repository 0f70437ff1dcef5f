/*
 * A user profile read by Gson, whose string fields come back through getters that replace null
 * with empty or default values. Most permission checks search the string form of the authority
 * list for a key, either with String.contains or through UIHelper.isContain, so the list is
 * flattened to text on every call. getProfileType ranks the profile as shuttle driver, driver or
 * plain user, and getUserSystemId uses that ranking to choose between driverSystemId and systemId.
 */
package com.garbevia.model.response;

import com.garbevia.network.WebServiceConstants;
import com.garbevia.Utilities.AppLog;
import com.garbevia.Utilities.UIHelper;

import com.google.gson.annotations.SerializedName;

import java.net.URLEncoder;
import java.util.ArrayList;

public class UserEntity {
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("driver")
    private String driver;
    @SerializedName("driverSystemId")
    private String driverSystemId;
    @SerializedName("active")
    private String active;
    @SerializedName("email")
    private String email;
    @SerializedName("firstLogin")
    private String isFirstLogin;
    @SerializedName("name")
    private String name;
    @SerializedName("nameAr")
    private String nameAr;
    @SerializedName("organizationId")
    private String organizationId;
    @SerializedName("organizationName")
    private String organizationName;
    @SerializedName("organizationNameAr")
    private String organizationNameAr;
    @SerializedName("socketChannel")
    private String socketChannel;
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @SerializedName("mobileNumber")
    private String mobileNumber;
    @SerializedName("prefferedLanguage")
    private String prefferedLanguage;
    @SerializedName("sauthorities")
    private ArrayList<String> sauthorities;
    @SerializedName("systemId")
    private String systemId;
    @SerializedName("organizationLevelData")
    private OrganizationLevelEntity organizationLevelData;

    /**
     * Starts the authority list empty, so a response without sauthorities still yields a list;
     * getAuthorities also guards against null.
     */
    public UserEntity() {
        this.sauthorities = new ArrayList<>();
    }

    /**
     * Falls back to the user's own system id when no driverSystemId was sent.
     */
    private String getDriverSystemId() {
        return driverSystemId == null ? getSystemId() : driverSystemId;
    }

    private String getSystemId() {
        return systemId == null ? "" : systemId;
    }

    /**
     * Substring match on the list's toString, so any authority whose text contains
     * DRIVER_SHUTTLE_USER counts.
     */
    private boolean isShuttleDriverProfile() {
        return getAuthorities().toString().contains("DRIVER_SHUTTLE_USER");
    }

    public ArrayList<String> getAuthorities() {
        return sauthorities == null ? new ArrayList<>() : sauthorities;
    }

    /**
     * Prefixes a non-blank avatar path with the value WebServiceConstants.url returns for the API
     * base address, and gives an empty string when no avatar is set.
     */
    public String getAvatarUrl() {
        return avatar != null && !avatar.trim().isEmpty() ? WebServiceConstants.url("https://app.example/api/mobile") + avatar : "";
    }

    /**
     * A null driver field reads as "false", which isDriverProfile then parses as false.
     */
    public String getDriver() {
        return driver == null ? "false" : driver;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getNameAr() {
        return nameAr != null && !nameAr.trim().isEmpty() ? nameAr : getName();
    }

    public String getOrganizationId() {
        return organizationId == null ? "" : organizationId;
    }

    public String getOrganizationName() {
        return organizationName == null ? "" : organizationName;
    }

    /**
     * The shuttle check runs first, so an account holding both DRIVER_SHUTTLE_USER and DRIVER_USER
     * is reported as "ShuttleDriver"; the result is "User" only when neither driver check passes.
     */
    public String getProfileType() {
        return isShuttleDriverProfile() ? "ShuttleDriver" : isDriverProfile() ? "Driver" : "User";
    }

    /**
     * URL-encodes a non-blank channel as UTF-8, turning for example "org 1" into "org+1". If
     * encoding throws, the error is logged and the raw channel is returned instead. Null or blank
     * gives an empty string.
     */
    public String getSocketChannel() {
        if (socketChannel != null && !socketChannel.trim().isEmpty()) {
            try {
                return URLEncoder.encode(socketChannel, "utf-8");
            } catch (Throwable e) {
                AppLog.Error("Error in Org URL Encode --> " + e.getMessage());
            }
        }
        return socketChannel != null && !socketChannel.trim().isEmpty() ? socketChannel : "";
    }

    /**
     * Only the profile type "Driver" uses getDriverSystemId; a ShuttleDriver or a User gets
     * systemId. For example, a DRIVER_USER with driverSystemId "D7" returns "D7", and without that
     * field falls back to systemId.
     */
    public String getUserSystemId() {
        return getProfileType().equalsIgnoreCase("Driver") ? getDriverSystemId() : getSystemId();
    }

    /**
     * True when UIHelper.isContain finds any of the five DRIVR_VIEW keys in the string form of the
     * authority list.
     */
    public boolean isDriverPrivileges() {
        return UIHelper.isContain(getAuthorities().toString(), "DRIVR_VIEW_BY_ORG") ||
                UIHelper.isContain(getAuthorities().toString(), "DRIVR_VIEW_BY_LVLS") ||
                UIHelper.isContain(getAuthorities().toString(), "DRIVR_VIEW_BY_MY_LVL") ||
                UIHelper.isContain(getAuthorities().toString(), "DRIVR_VIEW_BY_DIFF_DATA_LVLS") ||
                UIHelper.isContain(getAuthorities().toString(), "DRIVR_VIEW_BY_ACC_GRP");
    }

    /**
     * The account counts as a driver either by holding an authority whose text contains
     * DRIVER_USER or by a driver field that parses as true, ignoring case.
     */
    public boolean isDriverProfile() {
        return getAuthorities().toString().contains("DRIVER_USER") || Boolean.parseBoolean(getDriver());
    }

    public boolean isEventPrivileges() {
        return getAuthorities().toString().contains("EVNT_LIST_VIEW");
    }

    /**
     * Tests four scope variants of the key through UIHelper.isContain and returns true if any one
     * of them matches.
     */
    public boolean isEventSettingsEdit() {
        return UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_EDIT_BY_ORG") ||
                UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_EDIT_BY_LVLS") ||
                UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_EDIT_BY_MY_LVL") ||
                UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_EDIT_BY_DIFF_DATA_LVLS");
    }

    /**
     * View counterpart of isEventSettingsEdit, with the same four scopes.
     */
    public boolean isEventSettingsView() {
        return UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_VIEW_BY_ORG") ||
                UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_VIEW_BY_LVLS") ||
                UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_VIEW_BY_MY_LVL") ||
                UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_VIEW_BY_DIFF_DATA_LVLS");
    }

    /**
     * Same rule as TokenEntity.isFirstLogin: null or blank is false; otherwise
     * Boolean.parseBoolean decides on the untrimmed text.
     */
    public Boolean isFirstLogin() {
        return isFirstLogin != null && !isFirstLogin.trim().equals("") ? Boolean.parseBoolean(isFirstLogin) : false;
    }

    /**
     * Four INVENT_VIEW scopes; a single match through UIHelper.isContain is enough to return true.
     */
    public boolean isInventoryPrivileges() {
        return UIHelper.isContain(getAuthorities().toString(), "INVENT_VIEW_BY_ORG") ||
                        UIHelper.isContain(getAuthorities().toString(), "INVENT_VIEW_BY_LVLS") ||
                        UIHelper.isContain(getAuthorities().toString(), "INVENT_VIEW_BY_MY_LVL") ||
                        UIHelper.isContain(getAuthorities().toString(), "INVENT_VIEW_BY_DIFF_DATA_LVLS");
    }

    /**
     * Plain substring check on the authority list's text, as in isPlaybackPrivileges and
     * isVehiclePrivileges: true when any authority contains the given key.
     */
    public boolean isLiveTrackingPrivileges() {
        return getAuthorities().toString().contains("LIVE_TRACKING_VIEW");
    }

    public boolean isPlaybackPrivileges() {
        return getAuthorities().toString().contains("PLBK_VIEW");
    }

    public boolean isVehiclePrivileges() {
        return getAuthorities().toString().contains("AST_VIEW");
    }
}
