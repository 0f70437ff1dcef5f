package com.garbevia.model.response;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

import java.util.ArrayList;

public class RoutesEntity {
    @a
    @c_2("routes")
    private ArrayList<Routes> routes;

    public RoutesEntity() {
    }

    /**
     * Only the first route is used. A null or empty list gives a blank Routes whose getters return
     * "" and an empty geometry.
     */
    public Routes getRoutes() {
        return routes != null && routes.size() > 0 ? routes.get(0) : new Routes();
    }
}
