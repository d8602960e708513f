/*
 * Checks DownloadStatusPresenter against a local HTTP server that records each request's path and
 * body, with AdSdk pointed at that server. The tests cover the bar's text and progress in each
 * state, that the status callback always runs on the main looper, and that each state is reported
 * once on entry while a finish is reported once per ad. They also check that callbacks from other
 * threads reach the bar only when the main looper runs. seen holds the status names the callback
 * got, and requests holds what the server received, in arrival order.
 */
package com.kwad.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.kwad.sdk.AdSdk;
import com.kwad.sdk.api.download.DownloadStatus;
import com.kwad.sdk.data.model.AdInfo;
import com.kwad.sdk.data.model.DownloadInfo;
import com.kwad.sdk.widget.TextProgressBar;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DownloadStatusPresenterTest {

    /**
     * Filled on the server's thread and drained with a timeout, since AdReporter posts from its
     * own executor thread.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /**
     * Written only on the main looper, which the callback asserts before adding.
     */
    private final List<String> seen = new ArrayList<>();
    private HttpServer server;
    private Application app;
    private TextProgressBar bar;
    private DownloadInfo info;
    private AdInfo ad;
    private DownloadStatusPresenter presenter;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, which is read back below to build the server URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records "path body"; the \A delimiter makes next() return the whole body at once.
            requests.add(exchange.getRequestURI().getPath() + " "
                    + new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            // Length -1 sends no response body; the 200 status keeps AdReporter from logging a
            // warning.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Init runs before any presenter is made, so every send reads this server's URL.
        AdSdk.init(app, null, null, "http://127.0.0.1:" + server.getAddress().getPort());
        bar = new TextProgressBar(app);
        info = new DownloadInfo();
        ad = new AdInfo();
        ad.adId = 7;
        presenter = newPresenter(info);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private DownloadStatusPresenter newPresenter(DownloadInfo downloadInfo) throws Exception {
        return new DownloadStatusPresenter(app, bar, downloadInfo, ad,
                new JSONObject().put("scene", "feed"), updated -> {
                    assertTrue(Looper.myLooper() == Looper.getMainLooper());
                    seen.add(updated.status.name());
                });
    }

    private void assertBar(String text, int progress) {
        assertEquals(text, bar.getText());
        assertEquals(progress, bar.getProgress());
    }

    private void assertRequest(String path, String action) throws Exception {
        // Only /report bodies carry params, since tracking sends none; e.g. ("/report",
        // "downloadStart") expects /report
        // {"action":"downloadStart","adId":7,"params":{"scene":"feed"}}.
        String params = path.equals("/report") ? ",\"params\":{\"scene\":\"feed\"}" : "";
        assertEquals(path + " {\"action\":\"" + action + "\",\"adId\":7" + params + "}",
                requests.poll(10, TimeUnit.SECONDS));
    }

    /**
     * Runs the callback on a new thread and waits for it, so anything it posts to the main looper
     * is queued but has not run yet.
     */
    private void fromOtherThread(Runnable callback) throws InterruptedException {
        Thread thread = new Thread(callback);
        thread.start();
        thread.join();
    }

    @Test
    public void downloadIsShownReportedAndTracked() throws Exception {
        presenter.onDownloadStart("url");
        // Called on the test's main-looper thread, the bar updates at once.
        assertBar("下载中  0%", 0);
        presenter.onDownloadProgress("url", 42);
        assertBar("下载中  42%", 42);
        presenter.onDownloadFinished("url", "/sdcard/app.apk");
        // Finishing resets the bar's progress to 0, while info.progress is set to the bar's max,
        // as checked below.
        assertBar("立即安装", 0);

        assertEquals("[START, PROGRESS, FINISHED]", seen.toString());
        assertEquals(bar.getMax(), info.progress);
        assertEquals("/sdcard/app.apk", info.filePath);
        // The finish also notifies AppDownloadManager, checked through its log message.
        assertEquals("download finished", ShadowLog.getLogsForTag("AppDownloadManager").get(0).msg);
        // Requests arrive in executor order: the start report, the start tracking, then the finish
        // report.
        assertRequest("/report", "downloadStart");
        assertRequest("/track", "downloadStart");
        assertRequest("/report", "downloadFinished");
    }

    @Test
    public void eachStateIsReportedOnceOnEntry() throws Exception {
        // Repeated start and pause calls must each send one request only, as the expected list
        // below shows.
        presenter.onDownloadStart("url");
        presenter.onDownloadStart("url");
        presenter.onDownloadPaused("url");
        presenter.onDownloadPaused("url");
        presenter.onDownloadFinished("url", "/sdcard/app.apk");
        // Resetting to UNKNOWN makes the next finish a fresh entry, yet no second finish request
        // is expected, since the finish is recorded on the AdInfo.
        info.status = DownloadStatus.UNKNOWN;
        presenter.onDownloadFinished("url", "/sdcard/app.apk");
        // A new presenter with a fresh DownloadInfo but the same ad sends no finish either.
        newPresenter(new DownloadInfo()).onDownloadFinished("url", "/sdcard/app.apk");
        presenter.onDownloadCancelled("url");

        // Requests are compared in order, so a duplicate would appear in place of the expected
        // next request.
        assertRequest("/report", "downloadStart");
        assertRequest("/track", "downloadStart");
        assertRequest("/report", "downloadPaused");
        assertRequest("/report", "downloadFinished");
        assertRequest("/report", "downloadCancelled");
    }

    @Test
    public void pausedAndFailedKeepTheLastText() {
        // Progress without a prior start still moves the bar and is reported as PROGRESS.
        presenter.onDownloadProgress("url", 42);
        presenter.onDownloadPaused("url");
        // Pausing keeps the last downloading text and percent on the bar.
        assertBar("下载中  42%", 42);
        presenter.onDownloadFailed("url", 1);
        assertBar("下载中  42%", 42);
        assertEquals("[PROGRESS, PAUSED, FAILED]", seen.toString());
    }

    @Test
    public void otherThreadsReachTheBarThroughTheMainLooper() throws Exception {
        // The install failure comes from another thread, so the bar and seen stay untouched until
        // the main looper runs.
        fromOtherThread(() -> presenter.onInstallFailed("/sdcard/app.apk"));
        assertNull(bar.getText());
        assertTrue(seen.isEmpty());
        // Running the queued task updates the bar and calls the status callback on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertBar("安装失败", 0);
        assertEquals("[INSTALL_FAILED]", seen.toString());
    }

    @Test
    public void unknownShowsTheActionTextOrDownloadNow() throws Exception {
        // The queued update reads info.status when it runs, not when posted, so resetting the
        // status to UNKNOWN before idling makes the bar show the UNKNOWN text.
        Runnable install = () -> presenter.onInstall("/sdcard/app.apk");
        info.appInfo.actionText = "去看看";
        fromOtherThread(install);
        info.status = DownloadStatus.UNKNOWN;
        shadowOf(Looper.getMainLooper()).idle();
        assertBar("去看看", 0);

        // An empty actionText counts as none, so the fixed default text is shown instead.
        info.appInfo.actionText = "";
        fromOtherThread(install);
        info.status = DownloadStatus.UNKNOWN;
        shadowOf(Looper.getMainLooper()).idle();
        assertBar("立即下载", 0);
    }
}
