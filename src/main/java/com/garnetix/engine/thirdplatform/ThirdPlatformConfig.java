package com.garnetix.engine.thirdplatform;

import app.request.NamedParams;

import java.util.Map;

/**
 * One enabled entry of the config's ThirdPlatform block: the platform's class name and its
 * attributes.
 */
public class ThirdPlatformConfig extends NamedParams {

    public ThirdPlatformConfig(String name, Map<String, String> paramMap) {
        super(name, paramMap);
    }

    public Map<String, String> getParamMap() {
        return params;
    }
}
