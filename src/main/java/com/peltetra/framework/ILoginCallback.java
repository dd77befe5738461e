package com.peltetra.framework;

/**
 * Hears the outcome of an SDK step (init, login, share) with the plugin result code and message.
 */
public interface ILoginCallback {
    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
