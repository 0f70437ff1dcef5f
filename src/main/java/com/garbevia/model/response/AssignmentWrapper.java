/*
 * Keeps AssignmentEntity objects in a map with string keys that starts empty. The getter returns
 * the live map, and the setter swaps in another.
 */
package com.garbevia.model.response;

import java.util.HashMap;

public class AssignmentWrapper {

    private HashMap< String, AssignmentEntity > arrayList;

    public AssignmentWrapper() {
        this.arrayList = new HashMap< String, AssignmentEntity >( );
    }

    public HashMap< String, AssignmentEntity > getArrayList() {
        return arrayList;
    }

    public void setArrayList(HashMap< String, AssignmentEntity > arrayList) {
        this.arrayList = arrayList;
    }
}
