/*
 * Wraps a list of LocationFilterEntity options, and the constructor starts it empty. setArrayList
 * replaces the reference, so a null set there is what getArrayList returns.
 */
package com.garbevia.model.response;

import java.util.ArrayList;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class LocationFilterWrapper {

    private ArrayList<LocationFilterEntity> arrayList;

    public LocationFilterWrapper() {
        arrayList = new ArrayList<>();
    }

    public ArrayList<LocationFilterEntity> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<LocationFilterEntity> arrayList) {
        this.arrayList = arrayList;
    }

}
