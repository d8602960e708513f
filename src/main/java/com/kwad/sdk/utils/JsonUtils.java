package com.kwad.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Puts any value JSONObject takes; a null value leaves the key out. A rejected value, such as
     * NaN, is skipped rather than thrown.
     */
    public static void putValue(JSONObject json, String key, Object value) {
        try {
            // A null value removes any earlier value under the key, not just skips it.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
