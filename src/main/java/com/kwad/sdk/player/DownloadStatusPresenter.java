/*
 * Turns download and install events into UI state for one ad's download button. Each listener
 * callback overwrites the status in downloadInfo, and some first compare it with the previous
 * status so that start, finish, pause, resume and cancel are reported only on a change. notifyUi
 * then runs updateButtonText and the optional callback on the main thread, posting through a
 * main-looper Handler when the event arrives on another thread. downloadInfo and adInfo are the
 * caller's objects and are mutated in place, so other holders see the new status and the
 * finishReported flag.
 */
package com.kwad.sdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.kwad.sdk.api.download.DownloadStatus;
import com.kwad.sdk.api.download.DownloadTracker;
import com.kwad.sdk.data.model.AdInfo;
import com.kwad.sdk.data.model.DownloadInfo;
import com.kwad.sdk.data.report.AdReporter;
import com.kwad.sdk.listener.DownloadListener;
import com.kwad.sdk.manager.AppDownloadManager;
import com.kwad.sdk.utils.ResourceUtils;
import com.kwad.sdk.widget.TextProgressBar;

import org.json.JSONObject;

public class DownloadStatusPresenter implements DownloadListener {

    @NonNull
    private DownloadInfo downloadInfo;
    @NonNull
    private AdInfo adInfo;
    private JSONObject reportParams;

    private DownloadCallback callback;
    /**
     * Bound to the main looper at construction, so the presenter can be built on any thread.
     */
    private Handler handler;
    private TextProgressBar progressBar;
    private Context context;

    public DownloadStatusPresenter(Context context, TextProgressBar progressBar,
                                   @NonNull DownloadInfo downloadInfo, @NonNull AdInfo adInfo,
                                   JSONObject reportParams, DownloadCallback callback) {
        this.context = context;
        this.progressBar = progressBar;
        this.downloadInfo = downloadInfo;
        this.adInfo = adInfo;
        this.reportParams = reportParams;
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Renders directly when already on the main thread. Otherwise the same work is queued, so it
     * sees downloadInfo as it is when the Runnable runs, not as it was at the event.
     */
    private void notifyUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            updateButtonText(progressBar);
            if (callback != null) {
                callback.onUiUpdate(downloadInfo);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateButtonText(progressBar);
                    if (callback != null) {
                        callback.onUiUpdate(downloadInfo);
                    }
                }
            });
        }
    }

    /**
     * 回调方法在主线程执行
     */
    public interface DownloadCallback {
        @UiThread
        void onUiUpdate(@NonNull DownloadInfo downloadInfo);
    }

    /**
     * 刷新progressBar及按钮状态显示
     */
    private void updateButtonText(@NonNull TextProgressBar progressBar) {
        String text = "";
        int percent = downloadInfo.progress;

        // Statuses with no case here, such as PAUSED, FAILED and CANCELLED, hit default and
        // return, leaving the bar showing its previous text and progress.
        switch (downloadInfo.status) {
            case UNKNOWN:
                if (!TextUtils.isEmpty(downloadInfo.appInfo.actionText)) {
                    text = downloadInfo.appInfo.actionText;
                } else {
                    text = ResourceUtils.getString(context, "ksad_download_now");
                }

                percent = 0;
                break;
            case FINISHED:
            case INSTALL:
                text = ResourceUtils.getString(context, "ksad_download_install");
                percent = 0;
                break;
            case INSTALLING:
                text = ResourceUtils.getString(context, "ksad_download_installing");
                percent = 0;
                break;
            case INSTALL_FAILED:
                text = ResourceUtils.getString(context, "ksad_install_failed");
                percent = 0;
                break;
            case INSTALL_FINSHED:
                text = ResourceUtils.getString(context, "ksad_download_open");
                percent = 0;
                break;
            case START:
                percent = 0;
                // START always shows 0%, so the text reads "下载中  0%" whatever progress was stored.
                text = "下载中" + "  " + percent + "%";
                break;
            case PROGRESS:
            case DOWNLOADING:
                // Uses the stored progress. For example, onDownloadProgress(url, 42) gives "下载中
                // 42%" with the bar at 42.
                text = "下载中" + "  " + percent + "%";
                break;
            default:
                return;
        }

        progressBar.setTextAndProgress(text, percent);
    }

    @Override
    public void onDownloadStart(String url) {
        // The check must come before the assignment below; it keeps repeated start events from
        // being reported and tracked more than once.
        if (downloadInfo.status != DownloadStatus.START) {
            AdReporter.reportDownloadStart(adInfo, reportParams);
            DownloadTracker.trackStart(adInfo);
        }
        downloadInfo.status = DownloadStatus.START;
        notifyUi();
    }

    @Override
    public void onDownloadProgress(String url, int percent) {
        downloadInfo.status = DownloadStatus.PROGRESS;
        downloadInfo.progress = percent;
        notifyUi();
    }

    @Override
    public void onDownloadFinished(String url, String path) {
        // finishReported lives on adInfo, so a finish already reported through any presenter
        // sharing that AdInfo is not reported again.
        if (downloadInfo.status != DownloadStatus.FINISHED && !adInfo.finishReported) {
            AdReporter.reportDownloadFinished(adInfo, reportParams);
            adInfo.finishReported = true;
        }
        downloadInfo.status = DownloadStatus.FINISHED;
        downloadInfo.filePath = path;
        // Fills the stored progress to the bar's maximum so the finished state carries a complete
        // value.
        downloadInfo.progress = progressBar.getMax();
        notifyUi();
        // Runs after the UI update is issued, and is called on every finish event, not only the
        // first.
        AppDownloadManager.getInstance().onDownloadFinished();
    }

    @Override
    public void onDownloadPaused(String url) {
        // Repeated pause events are reported only once.
        if (downloadInfo.status != DownloadStatus.PAUSED) {
            AdReporter.reportDownloadPaused(adInfo, reportParams);
        }
        downloadInfo.status = DownloadStatus.PAUSED;
        notifyUi();
    }

    @Override
    public void onDownloadFailed(String url, int reason) {
        // Failure is not reported, and with FAILED updateButtonText leaves the bar unchanged.
        downloadInfo.status = DownloadStatus.FAILED;
        notifyUi();
    }

    @Override
    public void onDownloading(String url) {
        // The first DOWNLOADING after any other status is reported as a resume.
        if (downloadInfo.status != DownloadStatus.DOWNLOADING) {
            AdReporter.reportDownloadResumed(adInfo, reportParams);
        }
        downloadInfo.status = DownloadStatus.DOWNLOADING;
        notifyUi();
    }

    @Override
    public void onInstallFinished(String downloadId, int resultCode) {
        // Neither downloadId nor resultCode is read; every install result becomes INSTALL_FINSHED.
        downloadInfo.status = DownloadStatus.INSTALL_FINSHED;
        notifyUi();
    }

    @Override
    public void onDownloadCancelled(String downloadUrl) {
        if (downloadInfo.status != DownloadStatus.CANCELLED) {
            AdReporter.reportDownloadCancelled(adInfo, reportParams);
        }
        downloadInfo.status = DownloadStatus.CANCELLED;
        notifyUi();
    }

    @Override
    public void onInstall(String path) {
        downloadInfo.status = DownloadStatus.INSTALL;
        notifyUi();
    }

    @Override
    public void onInstalling(String path) {
        downloadInfo.status = DownloadStatus.INSTALLING;
        notifyUi();
    }

    @Override
    public void onInstallFailed(String path) {
        downloadInfo.status = DownloadStatus.INSTALL_FAILED;
        notifyUi();
    }

    @Override
    public String getDownloadId() {
        return downloadInfo.downloadId;
    }

    @Override
    public String getPkgName() {
        return downloadInfo.appInfo.packageName;
    }

    public interface DownloadMarker {}
}
