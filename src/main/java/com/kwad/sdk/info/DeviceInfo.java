/*
 * Collects device details once into a lazily created shared instance and writes them out as a JSON
 * object. getInstance builds the instance on first use, and the constructor reads every value
 * through DeviceUtils with the context AdSdk holds at that moment. toJson only copies those cached
 * fields, so later changes such as locale or screen size are not seen. refreshImei is the only
 * path that rereads a value after construction.
 */
package com.kwad.sdk.info;

import android.os.Build;
import android.text.TextUtils;

import com.kwad.sdk.AdSdk;
import com.kwad.sdk.utils.DeviceUtils;
import com.kwad.sdk.utils.JsonUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfo {

    private static final Object sLock = new Object();
    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully built object.
     */
    public static volatile DeviceInfo instance;
    public String language;
    private String androidId;
    private JSONArray appPackageNames;
    private String imei;
    private int osType;
    private String osVersion;
    private int screenHeight;
    private int screenWidth;

    private DeviceInfo() {
        this.imei = DeviceUtils.getImei(AdSdk.getContext());
        this.osType = 1;
        this.osVersion = Build.VERSION.RELEASE;
        this.language = Locale.getDefault().getLanguage();
        this.screenHeight = DeviceUtils.getScreenHeight(AdSdk.getContext());
        this.screenWidth = DeviceUtils.getScreenWidth(AdSdk.getContext());
        this.appPackageNames = DeviceUtils.getAppPackageNames(AdSdk.getContext());
        this.androidId = DeviceUtils.getAndroidId(AdSdk.getContext());
    }

    /**
     * Double-checked locking: the second null check inside sLock keeps two racing threads from
     * both constructing an instance.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (sLock) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, "imei", this.imei);
        JsonUtils.putValue(json, "osType", this.osType);
        JsonUtils.putValue(json, "osVersion", this.osVersion);
        JsonUtils.putValue(json, "language", this.language);
        JsonUtils.putValue(json, "androidId", this.androidId);
        JsonUtils.putValue(json, "width", this.screenWidth);
        JsonUtils.putValue(json, "height", this.screenHeight);
        JsonUtils.putValue(json, "appPackageName", this.appPackageNames);
        return json;
    }

    /**
     * Only an empty IMEI is retried. A failed retry stores the fixed default string, which is
     * non-empty, so later calls skip the query.
     */
    public DeviceInfo refreshImei() {
        if (TextUtils.isEmpty(this.imei)) {
            String imei = DeviceUtils.getImei(AdSdk.getContext());
            instance.imei = TextUtils.isEmpty(imei) ? "KwAd_DEFAULT_IMEI" : imei;
        }
        return instance;
    }
}
