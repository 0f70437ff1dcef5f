/*
 * Holds the single sourceObj string from a playback-list response and returns "" when the key is
 * absent.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeneratePlayBackListResponse {

    @Expose
    @SerializedName("sourceObj")
    private String sourceObj;

    public String getSourceObj() {
        return sourceObj == null ? "" : sourceObj;
    }
}
