/*
 * Holds a token response read by Gson: access and refresh tokens, expiry, error fields, tfastatus,
 * contact details, login name, session key and the forceChangePassword flag. Most getters turn
 * null into an empty string. dateTime and error also have setters, so callers can stamp or
 * overwrite them after parsing.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.SerializedName;

public class TokenEntity {

    @SerializedName("access_token")
    private String access_token;
    @SerializedName("refresh_token")
    private String refresh_token;
    @SerializedName("error_description")
    private String error_description;
    @SerializedName("token_type")
    private String token_type;
    /**
     * Stored as isFirstLogin but read from the forceChangePassword key.
     */
    @SerializedName("forceChangePassword")
    private String isFirstLogin;
    @SerializedName("error")
    private String error;
    @SerializedName("expires_in")
    private String expires_in;
    @SerializedName("scope")
    private String scope;
    @SerializedName("tfastatus")
    private String tfastatus;
    @SerializedName("mobileno")
    private String mobileno;
    @SerializedName("email")
    private String email;
    @SerializedName("login")
    private String login;
    @SerializedName("sessionKey")
    private String sessionKey;
    /**
     * A primitive long, so it stays 0 when the JSON has no dateTime key until setDateTime fills it
     * in.
     */
    @SerializedName("dateTime")
    private long dateTime;

    public String getAccess_token() {
        return access_token == null ? "" : access_token;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getEmailAddress() {
        return email == null ? "" : email;
    }

    /**
     * Unlike most getters, getError and getRefresh_token return the raw value, which may be null.
     */
    public String getError() {
        return error;
    }

    /**
     * Long.parseLong throws NumberFormatException when expires_in is null or not an integer, so
     * the response must carry a numeric expires_in before this is called.
     */
    public long getExpires_in() {
        return Long.parseLong(expires_in);
    }

    public String getMobileNumber() {
        return mobileno == null ? "" : mobileno;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getSessionKey() {
        return sessionKey == null ? "" : sessionKey;
    }

    /**
     * A missing tfastatus reads as "1" rather than as an empty string.
     */
    public String getTfastatus() {
        return tfastatus == null ? "1" : tfastatus;
    }

    public String getUsername() {
        return login == null ? "" : login;
    }

    /**
     * Null or blank gives false; otherwise Boolean.parseBoolean decides, ignoring case but not
     * surrounding spaces, so "TRUE" gives true and " true" gives false.
     */
    public Boolean isFirstLogin() {
        return isFirstLogin != null && !isFirstLogin.trim().equals("") ? Boolean.parseBoolean(isFirstLogin) : false;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setError(String error) {
        this.error = error;
    }
}
