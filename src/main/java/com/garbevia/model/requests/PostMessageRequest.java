package com.garbevia.model.requests;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

/**
 * Every field is a String, so swapping constructor arguments still compiles. The order is
 * messageType, type, message, messageId, recipientId.
 */
public class PostMessageRequest {

    @a
    @c_2("messageType")
    private String messageType;
    @a
    @c_2("type")
    private String type;
    @a
    @c_2("message")
    private String message;
    @a
    @c_2("messageId")
    private String messageId;
    @a
    @c_2("recipientId")
    private String recipientId;


    public PostMessageRequest(String messageType, String type, String message, String messageId, String recipientId) {
        this.messageType = messageType;
        this.type = type;
        this.message = message;
        this.messageId = messageId;
        this.recipientId = recipientId;
    }


}
