/*
 * Static readers of device identity and display facts from Android system services: an IPv4
 * address, the device id, screen size in pixels, installed package names and the Android ID. Only
 * the address and device id lookups catch a failure, and both then return null; the other methods
 * let exceptions from the context pass to the caller.
 */
package com.kwad.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.json.JSONArray;

public class DeviceUtils {

    /**
     * The first non-loopback IPv4 address of the network interfaces, or null.
     */
    public static String getIp() {
        try {
            for (NetworkInterface networkInterface :
                    Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failed enumeration falls through to the null result.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The device id, or null when it can't be read, as without READ_PHONE_STATE.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only a missing permission is caught; a null id from the manager is returned as null.
            return manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        // Pixels of the current display metrics, e.g. 720 wide on a 360dp-wide xhdpi
        // configuration.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static JSONArray getAppPackageNames(Context context) {
        JSONArray names = new JSONArray();
        // Flag 0 asks for basic PackageInfo only; on newer Android releases package visibility
        // rules can limit which packages are listed.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.put(info.packageName);
        }
        return names;
    }

    public static String getAndroidId(Context context) {
        // Returns what Settings.Secure holds, or null when the key is unset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
