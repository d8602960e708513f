/*
 * Each report method only names an action and posts it under /report with the caller's params,
 * while send is also the public entry for other paths, as DownloadTracker uses it for /track. All
 * sends share one single-thread executor, so requests go out strictly in call order and one slow
 * reply delays every later one. The server URL is read on the calling thread when send is called,
 * so AdSdk.init has to come first.
 */
package com.kwad.sdk.data.report;

import android.util.Log;

import com.kwad.sdk.AdSdk;
import com.kwad.sdk.data.model.AdInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Reports an ad's download actions to AdSdk's server: one HTTP POST each, sent in order off the
 * calling thread.
 */
public class AdReporter {

    private static final String TAG = "AdReporter";
    /**
     * Shared by every send, so requests are made one at a time in submission order.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * The report methods differ only in their action name; all of them post to /report.
     */
    public static void reportDownloadStart(AdInfo adInfo, JSONObject reportParams) {
        send("/report", "downloadStart", adInfo, reportParams);
    }

    public static void reportDownloadFinished(AdInfo adInfo, JSONObject reportParams) {
        send("/report", "downloadFinished", adInfo, reportParams);
    }

    public static void reportDownloadPaused(AdInfo adInfo, JSONObject reportParams) {
        send("/report", "downloadPaused", adInfo, reportParams);
    }

    public static void reportDownloadResumed(AdInfo adInfo, JSONObject reportParams) {
        send("/report", "downloadResumed", adInfo, reportParams);
    }

    public static void reportDownloadCancelled(AdInfo adInfo, JSONObject reportParams) {
        send("/report", "downloadCancelled", adInfo, reportParams);
    }

    /**
     * Posts {"action", "adId", "params"} as JSON to the server's path. A failed send is logged.
     */
    public static void send(final String path, final String action, final AdInfo adInfo,
                            final JSONObject params) {
        // Read now rather than in the task, so the URL in force at call time is used; a null URL
        // turns into "null/report", which fails as a malformed URL inside the task and is only
        // logged.
        final String serverUrl = AdSdk.getServerUrl();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // JSONObject.put leaves the key out for a null params, so a tracking post is
                    // just {"action":"downloadStart","adId":7}; Android's JSONObject keeps this
                    // insertion order in the body.
                    byte[] body = new JSONObject().put("action", action).put("adId", adInfo.adId)
                            .put("params", params).toString().getBytes(StandardCharsets.UTF_8);
                    HttpURLConnection connection =
                            (HttpURLConnection) new URL(serverUrl + path).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    // Closing the stream ends the request body before the response is read.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    // getResponseCode sends the request and waits for the reply; a status other
                    // than 200 is logged and not retried.
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        Log.w(TAG, action + " got HTTP " + code);
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // Any failure here, such as a bad URL, an IO error or a null adInfo, is logged
                    // with the action and dropped; the caller is never told.
                    Log.w(TAG, action + " not sent", e);
                }
            }
        });
    }
}
