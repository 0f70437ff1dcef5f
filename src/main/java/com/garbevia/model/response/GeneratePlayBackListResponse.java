package com.garbevia.model.response;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

public class GeneratePlayBackListResponse {

    @a
    @c_2("sourceObj")
    private String sourceObj;

    /**
     * A missing sourceObj gives "", so callers cannot tell absent from empty.
     */
    public String getSourceObj() {
        return sourceObj == null ? "" : sourceObj;
    }
}
