/*
 * Pairs a start and an end point read by Gson; each getter returns a fresh empty object when its
 * field is null, so calls can be chained without null checks.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Trip {
    @Expose
    @SerializedName("endPoint")
    public EndPoint endPoint;
    @Expose
    @SerializedName("startPoint")
    public StartPoint startPoint;

    public EndPoint getEndPoint() {
        return endPoint == null ? new EndPoint() : endPoint;
    }

    public StartPoint getStartPoint() {
        return startPoint == null ? new StartPoint() : startPoint;
    }
}
