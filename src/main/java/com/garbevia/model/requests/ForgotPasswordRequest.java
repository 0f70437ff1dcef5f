/*
 * Holds an email and a lang value, both fixed at construction and not read back here.
 */
package com.garbevia.model.requests;

public class ForgotPasswordRequest {

    private String email;
    private String lang;

    public ForgotPasswordRequest(String email, String lang) {
        this.email = email;
        this.lang = lang;
    }
}
