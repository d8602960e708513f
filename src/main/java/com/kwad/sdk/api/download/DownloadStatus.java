/*
 * Stages of an app download and its install, from UNKNOWN to INSTALL_FINSHED.
 */
package com.kwad.sdk.api.download;

public enum DownloadStatus {
    UNKNOWN,
    START,
    PROGRESS,
    DOWNLOADING,
    PAUSED,
    FAILED,
    CANCELLED,
    FINISHED,
    INSTALL,
    INSTALLING,
    INSTALL_FAILED,
    INSTALL_FINSHED
}
