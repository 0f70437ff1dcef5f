/*
 * Receives a message object that Gson fills through the no-argument constructor and field
 * reflection, using the @SerializedName keys. Each getter replaces a missing value with a neutral
 * default, empty strings for text and 0.0 for coordinates, so readers never get null.
 */
package com.garbevia.model.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocketMessageEntity {

    @Expose
    @SerializedName("senderId")
    private String senderId;
    @Expose
    @SerializedName("recipientId")
    private String recipientId;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("timestamp")
    private String timestamp;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("messageType")
    private String messageType;
    /**
     * Coordinates are boxed Doubles, so an absent JSON key leaves them null rather than 0.0 until
     * the getters step in.
     */
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("longitude")
    private Double longitude;

    public SocketMessageEntity() {
        super();
    }

    public String getRecipientId() {
        return recipientId == null ? "" : recipientId;
    }

    public Double getLatitude() {
        // The 0.0 literal is autoboxed to Double, so a missing latitude and a real 0.0 latitude
        // look the same to callers.
        return latitude == null ? 0.0 : latitude;
    }

    public Double getLongitude() {
        return longitude == null ? 0.0 : longitude;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getMessageType() {
        return messageType == null ? "" : messageType;
    }

    public String getSenderId() {
        return senderId == null ? "" : senderId;
    }

    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }

    public String getType() {
        return type == null ? "" : type;
    }
}
