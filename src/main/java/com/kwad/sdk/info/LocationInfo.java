/*
 * Takes a one-time latitude and longitude snapshot from the location provider registered with
 * AdSdk and writes it as a JSON object.
 */
package com.kwad.sdk.info;

import com.kwad.sdk.AdSdk;
import com.kwad.sdk.api.provider.LocationProvider;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class LocationInfo {

    public double latitude;
    public double longitude;

    /**
     * With no provider registered, both coordinates keep the default 0.0, so toJson then writes
     * 0.0 for each.
     */
    public static LocationInfo collect() {
        LocationInfo locationInfo = new LocationInfo();
        LocationProvider locationProvider = AdSdk.getLocationProvider();
        if (locationProvider != null) {
            locationInfo.latitude = locationProvider.getLatitude();
            locationInfo.longitude = locationProvider.getLongitude();
        }
        return locationInfo;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, "latitude", this.latitude);
        JsonUtils.putValue(json, "longitude", this.longitude);
        return json;
    }

}
