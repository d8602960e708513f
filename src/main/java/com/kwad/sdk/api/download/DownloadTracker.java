package com.kwad.sdk.api.download;

import com.kwad.sdk.data.model.AdInfo;
import com.kwad.sdk.data.report.AdReporter;

/**
 * Sends an ad's download tracking requests to the ad server, through AdReporter's sender.
 */
public class DownloadTracker {

    public static void trackStart(AdInfo adInfo) {
        // Params are null, so the posted body has no "params" key.
        AdReporter.send("/track", "downloadStart", adInfo, null);
    }
}
