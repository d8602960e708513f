package com.kwad.sdk.manager;

import android.util.Log;

/**
 * Process-wide; download presenters tell it when a download has finished.
 */
public class AppDownloadManager {

    private static final String TAG = "AppDownloadManager";
    private static final AppDownloadManager sInstance = new AppDownloadManager();

    public static AppDownloadManager getInstance() {
        return sInstance;
    }

    /**
     * Only logs. The tests check for the "download finished" message under this class's tag.
     */
    public void onDownloadFinished() {
        Log.i(TAG, "download finished");
    }
}
