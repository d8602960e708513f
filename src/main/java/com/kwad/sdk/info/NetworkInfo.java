/*
 * Captures the current IP and connection type in a new object on each collect call and writes them
 * under the keys "ip" and "connectionType".
 */
package com.kwad.sdk.info;

import com.kwad.sdk.AdSdk;
import com.kwad.sdk.utils.DeviceUtils;
import com.kwad.sdk.utils.JsonUtils;
import com.kwad.sdk.utils.NetworkUtils;

import org.json.JSONObject;

public class NetworkInfo {
    public String ip;
    public int connectionType;

    public static NetworkInfo collect() {
        NetworkInfo networkInfo = new NetworkInfo();
        // Values are read fresh on every call; nothing is cached between calls.
        networkInfo.ip = DeviceUtils.getIp();
        networkInfo.connectionType = NetworkUtils.getConnectionType(AdSdk.getContext());
        return networkInfo;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, "ip", this.ip);
        JsonUtils.putValue(json, "connectionType", this.connectionType);
        return json;
    }
}
