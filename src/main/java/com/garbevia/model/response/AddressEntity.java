/*
 * Holds the parts of an address mapped by Gson and joins them into one display line. The private
 * getters turn null into an empty string and trim each part. getAddress reads them in the order
 * name, city, state, country.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddressEntity {
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("state")
    private String state;

    public AddressEntity() {
    }

    private String getCity() {
        return city == null ? "" : city.trim();
    }

    private String getCountry() {
        return country == null ? "" : country.trim();
    }

    private String getName() {
        return name == null ? "" : name.trim();
    }

    private String getState() {
        return state == null ? "" : state.trim();
    }

    /**
     * Skips empty parts and puts a comma and space before each later part only when text already
     * precedes it. For example, name "Depot", an empty city, state "X" and country "Y" give
     * "Depot, X, Y". All-empty fields give an empty string.
     */
    public String getAddress() {
        String completeAddress = "";

        completeAddress += getName();

        if ( !getCity().isEmpty( ) ) {
            if ( !completeAddress.trim().isEmpty( ) ) {
                completeAddress += ", ";
            }
            completeAddress += getCity( );
        }

        if ( !getState().isEmpty( ) ) {
            if ( !completeAddress.trim().isEmpty( ) ) {
                completeAddress += ", ";
            }
            completeAddress += getState( );
        }

        if ( !getCountry().isEmpty( ) ) {
            if ( !completeAddress.trim().isEmpty( ) ) {
                completeAddress += ", ";
            }
            completeAddress += getCountry( );
        }

        return completeAddress;
    }
}
