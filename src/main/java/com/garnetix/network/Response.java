package com.garnetix.network;

import org.json.JSONObject;

/**
 * Callback of a NetworkRequest. Result carries the server's "ret" code (or the client's own codes
 * 1, 2, 4 and 6 for network failures) and the optional "data" object.
 */
public abstract class Response {
    public abstract void onResponse(Result result);

    public static class Result {
        private final int code;
        private final JSONObject data;

        public Result(int code, JSONObject data) {
            this.code = code;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public JSONObject getData() {
            return data;
        }
    }
}
