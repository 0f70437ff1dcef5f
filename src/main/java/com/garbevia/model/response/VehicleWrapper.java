/*
 * Keeps vehicles in a string-keyed HashMap that starts empty; the getter returns the live map, and
 * the setter swaps the reference.
 */
package com.garbevia.model.response;

import java.util.HashMap;

public class VehicleWrapper {

    private HashMap<String, VehicleEntity> arrayList = new HashMap<String, VehicleEntity>();


    public HashMap<String, VehicleEntity> getArrayList() {
        return arrayList;
    }

    public void setArrayList(HashMap<String, VehicleEntity> arrayList) {
        this.arrayList = arrayList;
    }
}
