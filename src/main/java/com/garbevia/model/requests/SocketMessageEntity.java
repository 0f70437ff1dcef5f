package com.garbevia.model.requests;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

public class SocketMessageEntity {

    @a
    @c_2("senderId")
    private String senderId;
    @a
    @c_2("recipientId")
    private String recipientId;
    @a
    @c_2("message")
    private String message;
    @a
    @c_2("timestamp")
    private String timestamp;
    @a
    @c_2("type")
    private String type;
    @a
    @c_2("messageType")
    private String messageType;
    @a
    @c_2("latitude")
    private Double latitude;
    @a
    @c_2("longitude")
    private Double longitude;

    /**
     * No getter returns null. Missing strings become "" and missing coordinates become 0.0.
     */
    public SocketMessageEntity() {
        super();
    }

    public String getRecipientId() {
        return recipientId == null ? "" : recipientId;
    }

    /**
     * A missing latitude returns 0.0, the same as a real zero. Callers cannot tell absent from
     * equator, and the same goes for longitude.
     */
    public Double getLatitude() {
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
