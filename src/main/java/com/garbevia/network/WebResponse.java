/*
 * Gson model of a generic server reply: a message, a status word and optional mobile number and
 * email, read from the JSON keys named in the annotations.
 */
package com.garbevia.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebResponse {

    @Expose
    @SerializedName("mobileno")
    private String mobileNumber;

    @Expose
    @SerializedName("email")
    private String emailAddress;


    @Expose
    @SerializedName("message")
    private String Message;

    @Expose
    @SerializedName("Response")
    private String Response;

    /**
     * These getters return "" for a missing field, but getResponse can still return null.
     */
    public String getEmailAddress() {
        return emailAddress == null ? "" : emailAddress;
    }

    public String getMessage() {
        return Message == null ? "" : Message;
    }

    public String getMobileNumber() {
        return mobileNumber == null ? "" : mobileNumber;
    }

    public String getResponse() {
        return Response;
    }

    /**
     * Case-insensitive, so "SUCCESS" passes; a null Response gives false because equalsIgnoreCase
     * is called on the constant.
     */
    public boolean isSuccess() {
        return "Success".equalsIgnoreCase(Response);
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setResponse(String response) {
        Response = response;
    }
}
