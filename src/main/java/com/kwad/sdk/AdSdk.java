package com.kwad.sdk;

import android.content.Context;

import com.kwad.sdk.api.provider.LocationProvider;
import com.kwad.sdk.api.provider.UserInfoProvider;

/**
 * The SDK's start: the host app calls init once, before anything else.
 */
public class AdSdk {

    /**
     * Set by init and process-wide. Every getter returns null until init has run, and a later init
     * replaces all four values.
     */
    private static Context sContext;
    private static UserInfoProvider sUserInfoProvider;
    private static LocationProvider sLocationProvider;
    private static String sServerUrl;

    /** serverUrl: the ad server that reports and tracking requests go to. */
    public static void init(Context context, UserInfoProvider userInfoProvider,
                            LocationProvider locationProvider, String serverUrl) {
        // Keeps the application context, not the caller's, so an Activity passed in is not held
        // for the life of the process.
        sContext = context.getApplicationContext();
        // Either provider may be null. The collectors then fall back, as InfoTest checks.
        sUserInfoProvider = userInfoProvider;
        sLocationProvider = locationProvider;
        sServerUrl = serverUrl;
    }

    public static Context getContext() {
        return sContext;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return sUserInfoProvider;
    }

    public static LocationProvider getLocationProvider() {
        return sLocationProvider;
    }

    public static String getServerUrl() {
        return sServerUrl;
    }
}
