/*
 * Reads connectivity through the system ConnectivityManager on every call; nothing is cached.
 */
package com.kwad.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Below every ConnectivityManager type value, the lowest being TYPE_MOBILE at 0.
     */
    public static final int TYPE_NONE = -1;

    /**
     * The active network's ConnectivityManager type (TYPE_MOBILE, TYPE_WIFI, ...), or TYPE_NONE
     * without one.
     */
    public static int getConnectionType(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as none, e.g. a connecting
        // Wi-Fi network gives -1.
        return info == null || !info.isConnected() ? TYPE_NONE : info.getType();
    }
}
