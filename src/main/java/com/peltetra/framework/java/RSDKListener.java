package com.peltetra.framework.java;

/**
 * Hears the results of the plugins of one kind: a result code of that kind and its message.
 */
public interface RSDKListener {
    void onCallBack(int code, String msg);
}
