/*
 * Mutable state of one download; status starts as UNKNOWN and appInfo is never null when
 * constructed.
 */
package com.kwad.sdk.data.model;

import com.kwad.sdk.api.download.DownloadStatus;

public class DownloadInfo {
    public String downloadId;
    public DownloadStatus status = DownloadStatus.UNKNOWN;
    public int progress;
    public String filePath;
    public AppInfo appInfo = new AppInfo();

    public static class AppInfo {
        public String actionText;
        public String packageName;
    }
}
