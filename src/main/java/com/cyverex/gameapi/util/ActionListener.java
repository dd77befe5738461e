package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * Hears the responses to a call: the game's side for its apiCalls, a service for its web view.
 */
public interface ActionListener {
    void callback(int id, JSONObject data);
}
