/*
 * Checks the info collectors under Robolectric in two settings. With the phone permission, a
 * device id, an Android ID, an installed package, a connected Wi-Fi network and both providers in
 * place, each JSON must carry exactly those values. With no providers, no network and no device
 * id, each must fall back to its default. setUp clears the static DeviceInfo.instance so that each
 * test builds its own.
 */
package com.kwad.sdk.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.kwad.sdk.AdSdk;
import com.kwad.sdk.api.provider.LocationProvider;
import com.kwad.sdk.api.provider.UserInfoProvider;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * w360dp-h640dp at xhdpi, density 2, gives a 720 by 1280 pixel screen, the width and height
 * asserted below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InfoTest {

    private Application app;
    /**
     * Read by the provider lambda on each call, so a test can set it after init; it stays null
     * when a test never sets it.
     */
    private Map<String, String> userMap;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this, getInstance could hand one test the DeviceInfo built in an earlier one.
        DeviceInfo.instance = null;
    }

    private void init(boolean withProviders) {
        UserInfoProvider userProvider = () -> userMap;
        LocationProvider locationProvider = new LocationProvider() {
            @Override
            public double getLatitude() {
                return 39.9;
            }

            @Override
            public double getLongitude() {
                return 116.4;
            }
        };
        // Passing null providers is what exercises the user and location defaults.
        AdSdk.init(app, withProviders ? userProvider : null,
                withProviders ? locationProvider : null, "http://127.0.0.1:1");
    }

    @Test
    public void collectorsReportWhatTheDeviceAndHostGive() throws Exception {
        // Granted before any read, so DeviceUtils.getImei does not take its SecurityException
        // path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.host";
        // installPackage adds to the shadow package list that getInstalledPackages reads.
        shadowOf(app.getPackageManager()).installPackage(installed);
        ConnectivityManager connectivity =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so NetworkUtils returns TYPE_WIFI rather than -1.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED));
        userMap = Collections.singletonMap("user_id", "u42");
        init(true);

        JSONObject device = DeviceInfo.getInstance().toJson();
        assertEquals("860000000000001", device.getString("imei"));
        assertEquals(1, device.getInt("osType"));
        assertEquals(Build.VERSION.RELEASE, device.getString("osVersion"));
        assertEquals("a1b2c3", device.getString("androidId"));
        assertEquals(720, device.getInt("width"));
        assertEquals(1280, device.getInt("height"));
        assertTrue(device.getJSONArray("appPackageName").toString().contains("com.example.host"));

        JSONObject network = NetworkInfo.collect().toJson();
        assertEquals(ConnectivityManager.TYPE_WIFI, network.getInt("connectionType"));
        // Only rules out a loopback address; with no other IPv4 address the ip may be absent, and
        // optString then gives an empty string, which also passes.
        assertFalse(network.optString("ip").startsWith("127."));

        assertEquals("u42", UserInfo.collect().toJson().getString("user_id"));
        JSONObject location = LocationInfo.collect().toJson();
        assertEquals(39.9, location.getDouble("latitude"), 0);
        assertEquals(116.4, location.getDouble("longitude"), 0);
    }

    @Test
    public void missingValuesFallBack() throws Exception {
        init(false);
        // No active network, so NetworkUtils takes its null branch and gives TYPE_NONE, -1.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        // With neither the permission nor a device id set, the imei falls back to this fixed
        // string.
        assertEquals("KwAd_DEFAULT_IMEI",
                DeviceInfo.getInstance().refreshImei().toJson().getString("imei"));
        assertEquals(-1, NetworkInfo.collect().toJson().getInt("connectionType"));
        // A null UserInfoProvider leaves the user_id key out entirely.
        assertFalse(UserInfo.collect().toJson().has("user_id"));
        JSONObject location = LocationInfo.collect().toJson();
        // A null LocationProvider gives 0.0 for both coordinates.
        assertEquals(0.0, location.getDouble("latitude"), 0);
        assertEquals(0.0, location.getDouble("longitude"), 0);

        // The providers are now set, but userMap is still null in this test, so the provider
        // returns null and user_id stays absent.
        init(true);
        assertFalse(UserInfo.collect().toJson().has("user_id"));
    }
}
