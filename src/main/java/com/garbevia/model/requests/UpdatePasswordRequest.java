package com.garbevia.model.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The current password, the new one and the user name, stored as given.
 */
public class UpdatePasswordRequest {

    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("newPassword")
    private String newPassword;
    @Expose
    @SerializedName("username")
    private String userName;

    public UpdatePasswordRequest(String password, String newPassword, String userName) {
        this.password = password;
        this.newPassword = newPassword;
        this.userName = userName;
    }
}
