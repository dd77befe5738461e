package com.peltetra.framework.java;

import java.util.Map;

/**
 * The argument of a plugin function called by name: a string, a number, a map, or none (passed as
 * null).
 */
public class RSDKParam {
    private final Object value;

    public RSDKParam() {
        value = null;
    }

    public RSDKParam(int value) {
        this.value = value;
    }

    public RSDKParam(String value) {
        this.value = value;
    }

    public RSDKParam(Map<String, String> value) {
        this.value = value;
    }

    Object getValue() {
        return value;
    }
}
