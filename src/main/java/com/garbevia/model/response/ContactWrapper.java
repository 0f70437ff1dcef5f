/*
 * Wraps the list found under the JSON key content as ContactEntity objects.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContactWrapper {

    @Expose
    @SerializedName("content")
    private ArrayList< ContactEntity > content;

    public ContactWrapper() {
    }

    /**
     * A null list yields a new empty list that is not stored, so adding to the returned list
     * changes nothing here.
     */
    public ArrayList< ContactEntity > getContent() {
        return content == null ? new ArrayList< ContactEntity >() : content;
    }

    public void setContent(ArrayList< ContactEntity > content) {
        this.content = content;
    }
}
