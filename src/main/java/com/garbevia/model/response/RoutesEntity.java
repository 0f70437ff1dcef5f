/*
 * Wraps the routes array of a routing response and exposes only its first entry.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RoutesEntity {
    @Expose
    @SerializedName("routes")
    private ArrayList<Routes> routes;

    public RoutesEntity() {
    }

    /**
     * A null or empty list yields a new Routes whose getters all return empty values.
     */
    public Routes getRoutes() {
        return routes != null && routes.size() > 0 ? routes.get(0) : new Routes();
    }
}
