package com.garbevia.model.response;

import com.garbevia.Utilities.AppLog;
import com.garbevia.Utilities.UIHelper;

import e.d.b.m0.c_2;

import java.net.URLEncoder;
import java.util.ArrayList;

public class UserEntity {
    @c_2("avatar")
    private String avatar;
    @c_2("driver")
    private String driver;
    @c_2("driverSystemId")
    private String driverSystemId;
    @c_2("active")
    private String active;
    @c_2("email")
    private String email;
    @c_2("firstLogin")
    private String isFirstLogin;
    @c_2("name")
    private String name;
    @c_2("nameAr")
    private String nameAr;
    @c_2("organizationId")
    private String organizationId;
    @c_2("organizationName")
    private String organizationName;
    @c_2("organizationNameAr")
    private String organizationNameAr;
    @c_2("socketChannel")
    private String socketChannel;
    @c_2("phoneNumber")
    private String phoneNumber;
    @c_2("mobileNumber")
    private String mobileNumber;
    @c_2("prefferedLanguage")
    private String prefferedLanguage;
    @c_2("sauthorities")
    private ArrayList<String> sauthorities;
    @c_2("systemId")
    private String systemId;
    @c_2("organizationLevelData")
    private OrganizationLevelEntity organizationLevelData;

    /**
     * Starts with an empty authority list. getAuthorities still guards against null and returns a
     * new list, so additions to that list are not kept.
     */
    public UserEntity() {
        this.sauthorities = new ArrayList<>();
    }

    /**
     * Falls back to the user's systemId when no driver id is present.
     */
    private String getDriverSystemId() {
        return driverSystemId == null ? getSystemId() : driverSystemId;
    }

    private String getSystemId() {
        return systemId == null ? "" : systemId;
    }

    /**
     * All authority checks search the list's toString() text, so any authority whose name contains
     * the searched code also matches.
     */
    private boolean isShuttleDriverProfile() {
        return getAuthorities().toString().contains("DRIVER_SHUTTLE_USER");
    }

    public ArrayList<String> getAuthorities() {
        return sauthorities == null ? new ArrayList<>() : sauthorities;
    }

    /**
     * Prefixes the avatar path with the API base. Null or blank gives "".
     */
    public String getAvatarUrl() {
        return avatar != null && !avatar.trim().isEmpty() ? "https://app.example/api/mobile" + avatar : "";
    }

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
     * Shuttle is checked first, so a user who holds both shuttle and driver authorities is
     * "ShuttleDriver".
     */
    public String getProfileType() {
        return isShuttleDriverProfile() ? "ShuttleDriver" : isDriverProfile() ? "Driver" : "User";
    }

    /**
     * Returns the UTF-8 URL-encoded channel; for example, a space becomes "+". If encoding fails,
     * the error is logged and the raw channel is returned. Null or blank gives "".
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
     * Only the plain "Driver" profile uses the driver system id. "ShuttleDriver" and "User" use
     * systemId.
     */
    public String getUserSystemId() {
        return getProfileType().equalsIgnoreCase("Driver") ? getDriverSystemId() : getSystemId();
    }

    public boolean isDriverPrivileges() {
        return UIHelper.isContain(getAuthorities().toString(), "DRIVR_VIEW_BY_ORG") ||
                UIHelper.isContain(getAuthorities().toString(), "DRIVR_VIEW_BY_LVLS") ||
                UIHelper.isContain(getAuthorities().toString(), "DRIVR_VIEW_BY_MY_LVL") ||
                UIHelper.isContain(getAuthorities().toString(), "DRIVR_VIEW_BY_DIFF_DATA_LVLS") ||
                UIHelper.isContain(getAuthorities().toString(), "DRIVR_VIEW_BY_ACC_GRP");
    }

    /**
     * The "driver" flag only counts when its text is "true", ignoring case. A missing flag
     * defaults to "false".
     */
    public boolean isDriverProfile() {
        return getAuthorities().toString().contains("DRIVER_USER") || Boolean.parseBoolean(getDriver());
    }

    public boolean isEventPrivileges() {
        return getAuthorities().toString().contains("EVNT_LIST_VIEW");
    }

    public boolean isEventSettingsEdit() {
        return UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_EDIT_BY_ORG") ||
                UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_EDIT_BY_LVLS") ||
                UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_EDIT_BY_MY_LVL") ||
                UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_EDIT_BY_DIFF_DATA_LVLS");
    }

    public boolean isEventSettingsView() {
        return UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_VIEW_BY_ORG") ||
                UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_VIEW_BY_LVLS") ||
                UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_VIEW_BY_MY_LVL") ||
                UIHelper.isContain(getAuthorities().toString(), "EVNT_SETTING_VIEW_BY_DIFF_DATA_LVLS");
    }

    /**
     * Read from the "firstLogin" key. Blank gives false. The value is parsed untrimmed, so
     * surrounding spaces give false.
     */
    public Boolean isFirstLogin() {
        return isFirstLogin != null && !isFirstLogin.trim().equals("") ? Boolean.parseBoolean(isFirstLogin) : false;
    }

    public boolean isInventoryPrivileges() {
        return UIHelper.isContain(getAuthorities().toString(), "INVENT_VIEW_BY_ORG") ||
                        UIHelper.isContain(getAuthorities().toString(), "INVENT_VIEW_BY_LVLS") ||
                        UIHelper.isContain(getAuthorities().toString(), "INVENT_VIEW_BY_MY_LVL") ||
                        UIHelper.isContain(getAuthorities().toString(), "INVENT_VIEW_BY_DIFF_DATA_LVLS");
    }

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
