/*
 * Bundles five caller-supplied message fields into one object; each carries @Expose and
 * @SerializedName, so a Gson instance built to honour @Expose writes them under the keys shown.
 * Nothing is read back or changed after construction.
 */
package com.garbevia.model.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostMessageRequest {

    @Expose
    @SerializedName("messageType")
    private String messageType;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("messageId")
    private String messageId;
    @Expose
    @SerializedName("recipientId")
    private String recipientId;


    /**
     * Argument order matters: messageType comes before type, and both are plain strings, so
     * swapping them still compiles.
     */
    public PostMessageRequest(String messageType, String type, String message, String messageId, String recipientId) {
        this.messageType = messageType;
        this.type = type;
        this.message = message;
        this.messageId = messageId;
        this.recipientId = recipientId;
    }


}
