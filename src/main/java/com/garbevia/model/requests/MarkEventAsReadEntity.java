/*
 * Holds an organization id and a user id, set once at construction and never read here.
 */
package com.garbevia.model.requests;

public class MarkEventAsReadEntity {

    private String organizationId;
    private String userId;


    public MarkEventAsReadEntity(String organizationId, String userId) {
        this.organizationId = organizationId;
        this.userId = userId;
    }
}
