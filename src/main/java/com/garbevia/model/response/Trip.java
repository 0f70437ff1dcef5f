package com.garbevia.model.response;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

public class Trip {
    @a
    @c_2("endPoint")
    public EndPoint endPoint;
    @a
    @c_2("startPoint")
    public StartPoint startPoint;

    /**
     * A missing point is replaced by a new empty one that resolves to (0,0). It is not stored, so
     * each call builds a fresh object.
     */
    public EndPoint getEndPoint() {
        return endPoint == null ? new EndPoint() : endPoint;
    }

    public StartPoint getStartPoint() {
        return startPoint == null ? new StartPoint() : startPoint;
    }
}
