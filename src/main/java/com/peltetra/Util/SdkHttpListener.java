package com.peltetra.Util;

/**
 * Hears the answer of a request to the RSDK server: its text, or that it failed.
 */
public interface SdkHttpListener {
    void onResponse(String response);

    void onError();
}
