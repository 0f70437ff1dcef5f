/*
 * Holds an email address, mobile number, username and session key, set once through the
 * constructor; the Gson annotations map them to the emailaddress, mobileno, username and
 * sessionKey keys.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.SerializedName;

public class OTPEntity {

    @SerializedName("emailaddress")
    private String emailAddress;
    @SerializedName("mobileno")
    private String mobileNumber;
    @SerializedName("username")
    private String username;
    @SerializedName("sessionKey")
    private String sessionKey;

    public OTPEntity(String emailAddress, String mobileNumber, String username, String sessionKey) {
        this.emailAddress = emailAddress;
        this.mobileNumber = mobileNumber;
        this.username = username;
        this.sessionKey = sessionKey;
    }

    /**
     * Each getter turns a null field into an empty string, so callers can use the values without
     * null checks.
     */
    public String getEmailAddress() {
        return emailAddress == null ? "" : emailAddress;
    }

    public String getMobileNumber() {
        return mobileNumber == null ? "" : mobileNumber;
    }

    public String getSessionKey() {
        return sessionKey == null ? "" : sessionKey;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }
}
