package com.peltetra.framework.java;

import android.util.Log;

import com.peltetra.framework.InterfaceIAP;

import java.util.Hashtable;
import java.util.Map;

/**
 * The payment plugins, by plugin id. One payment runs at a time: a new one is refused until the
 * listener has had the result of the last one and reset the pay state. Listener codes: 0 paid,
 * 1 failed or cancelled, 4 order fields missing, 5 init success, 6 init failure.
 */
public class RSDKIAP extends RSDKModule<InterfaceIAP> {
    private static final RSDKIAP instance = new RSDKIAP();
    private boolean paying;

    public static RSDKIAP getInstance() {
        return instance;
    }

    /**
     * Fields without a value are left out of the order the plugin gets.
     */
    public void payForProduct(String pluginId, Map<String, String> info) {
        if (paying) {
            Log.d("RSDKIAP", "a payment is running, " + info.get("Product_Id") + " is not started");
            return;
        }
        paying = true;
        Hashtable<String, String> order = new Hashtable<String, String>();
        for (Map.Entry<String, String> field : info.entrySet()) {
            if (field.getValue() != null) {
                order.put(field.getKey(), field.getValue());
            }
        }
        plugins.get(pluginId).payForProduct(order);
    }

    public void resetPayState() {
        paying = false;
    }

    public void setDebugMode(boolean debug) {
        for (InterfaceIAP plugin : plugins.values()) {
            plugin.setDebugMode(debug);
        }
    }

    @Override
    void release() {
        super.release();
        paying = false;
    }
}
