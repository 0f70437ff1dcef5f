/*
 * Wraps a map from String keys to DriverEntity objects, and the constructor starts that map empty.
 */
package com.garbevia.model.response;

import java.util.HashMap;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class DriverWrapper {

    private HashMap<String, DriverEntity> arrayList;

    public DriverWrapper() {
        arrayList = new HashMap<>();
    }

    public HashMap<String, DriverEntity> getArrayList() {
        return arrayList;
    }

    // Replaces the map reference itself, so a null passed here is what getArrayList later returns.
    public void setArrayList(HashMap<String, DriverEntity> arrayList) {
        this.arrayList = arrayList;
    }

}
