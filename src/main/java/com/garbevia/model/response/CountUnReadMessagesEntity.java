package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountUnReadMessagesEntity {

    @Expose
    @SerializedName("value")
    private String value;

    /**
     * The unread count as sent, untrimmed. Returns null when the value is missing.
     */
    public String getValue() {
        return value;
    }
}
