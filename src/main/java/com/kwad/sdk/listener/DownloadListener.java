/*
 * Download progress and install-stage callbacks, keyed by download url, file path or download id,
 * plus getters for a download id and a package name.
 */
package com.kwad.sdk.listener;

/**
 * Callbacks of one app download; they may arrive on any thread.
 */
public interface DownloadListener {
    void onDownloadStart(String url);

    void onDownloadProgress(String url, int percent);

    void onDownloadFinished(String url, String path);

    void onDownloadPaused(String url);

    void onDownloadFailed(String url, int reason);

    void onDownloading(String url);

    /**
     * Unlike the other install callbacks, this one is keyed by download id and carries a result
     * code.
     */
    void onInstallFinished(String downloadId, int resultCode);

    void onDownloadCancelled(String downloadUrl);

    void onInstall(String path);

    void onInstalling(String path);

    void onInstallFailed(String path);

    String getDownloadId();

    String getPkgName();
}
