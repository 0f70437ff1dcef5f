/*
 * Holds a mutable list of EventEntity objects; the constructor starts it empty, but setArrayList
 * can replace it with any list, including null.
 */
package com.garbevia.model.response;

import java.util.ArrayList;

public class NotificationWrapper {

    private ArrayList<EventEntity> arrayList;

    public NotificationWrapper() {
        arrayList = new ArrayList<>();
    }

    public ArrayList<EventEntity> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<EventEntity> array) {
        this.arrayList = array;
    }

}
