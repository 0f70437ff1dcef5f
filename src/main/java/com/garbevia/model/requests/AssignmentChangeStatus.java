/*
 * Carries one status string fixed at construction; this class exposes no getter for it.
 */
package com.garbevia.model.requests;

public class AssignmentChangeStatus {

    private String status;

    public AssignmentChangeStatus(String status) {
        this.status = status;
    }


}
