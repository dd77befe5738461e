package com.garnetix.engine.manager.impl;

import com.garnetix.manager.ExceptionManager;
import com.garnetix.network.CrashUploadRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Each report goes to the server on its own thread through CrashUploadRequest.
 */
public class ExceptionManagerImpl implements ExceptionManager {

    @Override
    public void reportException(String error) {
        Map<String, String> params = new HashMap<>();
        params.put("error", error);
        new CrashUploadRequest(params).sendReport();
    }
}
