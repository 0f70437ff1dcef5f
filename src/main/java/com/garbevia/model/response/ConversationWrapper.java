/*
 * Keeps ConversationEntity objects in a list that starts empty. The getter returns the live list,
 * and the setter replaces it.
 */
package com.garbevia.model.response;

import java.util.ArrayList;

public class ConversationWrapper {

    private ArrayList< ConversationEntity > arrayList;

    public ConversationWrapper() {
        this.arrayList = new ArrayList< ConversationEntity >( );
    }

    public ArrayList< ConversationEntity > getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList< ConversationEntity > arrayList) {
        this.arrayList = arrayList;
    }
}
