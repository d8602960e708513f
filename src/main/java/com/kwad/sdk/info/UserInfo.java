/*
 * Reads the user id from the host-supplied user info provider and exposes it as a one-field JSON
 * object.
 */
package com.kwad.sdk.info;

import com.kwad.sdk.AdSdk;
import com.kwad.sdk.api.provider.UserInfoProvider;
import com.kwad.sdk.utils.JsonUtils;

import java.util.Map;

import org.json.JSONObject;

public class UserInfo {
    private String userId;

    /**
     * userId stays null when no provider is registered, when the provider returns a null map, or
     * when the map has no "user_id" entry.
     */
    public static UserInfo collect() {
        UserInfo userInfo = new UserInfo();
        UserInfoProvider userInfoProvider = AdSdk.getUserInfoProvider();
        if (userInfoProvider != null) {
            Map<String, String> map = userInfoProvider.getUserInfo();
            if (map != null) {
                userInfo.userId = map.get("user_id");
            }
        }
        return userInfo;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, "user_id", this.userId);
        return json;
    }
}
