/*
 * Wraps the JSON of the game's purchase call and reads each field from it when asked. Every getter
 * uses the opt forms, so a missing key gives "" (or 0 for the price) instead of throwing. The
 * order id is the only state of its own: it stays "" until setOrder is called.
 */
package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * One item the game sells, as its purchase call describes it (the keys the game uses for its
 * role: gameid, username, userlv, viplv, zoneid, pid, gold, allianceName). A key the game leaves
 * out reads as "".
 */
public class StoreItem {
    /**
     * Kept as given, not copied, so later changes to the caller's JSONObject show through every
     * getter.
     */
    private final JSONObject data;
    private String order = "";

    /**
     * data must not be null, because every getter dereferences it.
     */
    public StoreItem(JSONObject data) {
        this.data = data;
    }

    public String getID() {
        return data.optString("productid");
    }

    public String getName() {
        return data.optString("productname");
    }

    /**
     * The explicit fallback makes a missing or unparsable price 0 rather than NaN;
     * {"price":"4.99"} still gives 4.99, since optDouble parses numeric strings.
     */
    public double getTotalPrice() {
        return data.optDouble("price", 0);
    }

    public String getCurrency() {
        return data.optString("currency");
    }

    public String getGoldNum() {
        return data.optString("goldnum");
    }

    public String itemIndex() {
        return data.optString("index");
    }

    public String getThirdPay() {
        return data.optString("thirdpay");
    }

    public String getPayPluginId() {
        return data.optString("pay_pluginid");
    }

    public String getServerTimestamp() {
        return data.optString("timestamp");
    }

    public String getGameID() {
        return data.optString("gameid");
    }

    public String getUserName() {
        return data.optString("username");
    }

    public String getUserLv() {
        return data.optString("userlv");
    }

    public String getUserVIPLv() {
        return data.optString("viplv");
    }

    public String getUserLeftgold() {
        return data.optString("gold");
    }

    public String getAllianceName() {
        return data.optString("allianceName");
    }

    public String getZoneID() {
        return data.optString("zoneid");
    }

    public String getPlatformUID() {
        return data.optString("pid");
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
