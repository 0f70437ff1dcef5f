/*
 * A chat message that Gson fills or that can be built field by field, holding text, owner, type,
 * time and an optional location. The getters return empty strings or 0 for missing values.
 * isAttachment classifies a message by its type, and isSender by a given owner id.
 */
package com.garbevia.model.response;

import com.garbevia.Utilities.DataHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatEntity {
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("longitude")
    private Double longitude;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("messageOwnerId")
    private String messageOwnerId;
    @Expose
    @SerializedName("messageType")
    private String messageType;
    @Expose
    @SerializedName("time")
    private String time;

    public ChatEntity() {
    }

    /**
     * A null latitude or longitude reads as 0, so a missing coordinate cannot be told apart from a
     * real zero.
     */
    public Double getLatitude() {
        return latitude == null ? 0 : latitude;
    }

    public Double getLongitude() {
        return longitude == null ? 0 : longitude;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getMessageOwnerId() {
        return messageOwnerId == null ? "" : messageOwnerId;
    }

    public String getMessageType() {
        return messageType == null ? "" : messageType;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    /**
     * Any type that does not match the TEXT constant's string, ignoring case, counts as an
     * attachment. This includes the empty string from a null type.
     */
    public boolean isAttachment(){
        return !getMessageType().equalsIgnoreCase( DataHelper.MessageType.TEXT.toString() );
    }

    /**
     * Compares without regard to case; a null ownerId gives false, since equalsIgnoreCase returns
     * false for null.
     */
    public boolean isSender(String ownerId){
        return getMessageOwnerId().equalsIgnoreCase( ownerId );
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageOwnerId(String messageOwnerId) {
        this.messageOwnerId = messageOwnerId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
