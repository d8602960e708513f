package com.kwad.sdk;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import com.kwad.sdk.api.provider.LocationProvider;
import com.kwad.sdk.api.provider.VideoPlayer;
import com.kwad.sdk.data.model.AdInfo;
import com.kwad.sdk.data.model.DownloadInfo;
import com.kwad.sdk.info.DeviceInfo;
import com.kwad.sdk.info.LocationInfo;
import com.kwad.sdk.info.NetworkInfo;
import com.kwad.sdk.info.UserInfo;
import com.kwad.sdk.player.DownloadStatusPresenter;
import com.kwad.sdk.player.MediaConfig;
import com.kwad.sdk.player.MediaPlayerFactory;
import com.kwad.sdk.widget.TextProgressBar;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host app's part, with Robolectric as the host: run by the README's example command, with
 * the ad server stand-in from stubs/ listening on port 8089. It prints; the tests check.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user provider returns a fixed map holding user_id and the location provider fixed
        // coordinates; the URL has no trailing slash because AdReporter appends paths such as
        // /report.
        AdSdk.init(app, () -> Collections.singletonMap("user_id", "host-user-1"), new LocationProvider() {
            @Override
            public double getLatitude() {
                return 31.23;
            }

            @Override
            public double getLongitude() {
                return 121.47;
            }
        }, "http://127.0.0.1:8089");

        System.out.println("device: " + DeviceInfo.getInstance().toJson());
        // refreshImei re-reads the device id and is chained straight into toJson.
        System.out.println("device after refreshImei: " + DeviceInfo.getInstance().refreshImei().toJson());
        System.out.println("network: " + NetworkInfo.collect().toJson());
        System.out.println("user: " + UserInfo.collect().toJson());
        System.out.println("location: " + LocationInfo.collect().toJson());

        MediaConfig config = new MediaConfig.Builder().setTitle("demo").setAutoPlay(true).setMuted(true).build();
        String video = "/sdcard/demo.mp4";
        // MediaInfo(5000, 0) gives this path a 5000 ms duration and no preparation delay;
        // ShadowMediaPlayer rejects a data source it has no info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 0));
        TextureView textureView = new TextureView(app);
        VideoPlayer player = new MediaPlayerFactory().createPlayer(textureView);
        // Calls the surface listener the player installed on the view by hand, since no window
        // makes the surface available here.
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // Sound follows the config: muted turns sound off before loading.
        player.setSoundEnabled(!config.muted);
        // setDataSource also starts playback, so loading only when autoPlay is set is what makes
        // it play on its own.
        if (config.autoPlay) {
            player.setDataSource(video);
        }
        System.out.println("player: " + config.title + " playing=" + player.isPlaying() + " size="
                + player.getVideoWidth() + "x" + player.getVideoHeight() + " duration=" + player.getDuration());
        player.pause();
        System.out.println("player: paused, playing=" + player.isPlaying());
        player.start();
        // The seek callback is queued on the main looper and prints only once the looper is idled
        // below.
        player.seekTo(2000, mp -> System.out.println("player: seeked to " + player.getCurrentPosition()));
        shadowOf(Looper.getMainLooper()).idle();
        player.stop();
        System.out.println("player: stopped, playing=" + player.isPlaying());
        player.release();

        // From here Android log output, such as AppDownloadManager's finish message, is written to
        // standard output.
        ShadowLog.stream = System.out;
        TextProgressBar bar = new TextProgressBar(app);
        DownloadInfo downloadInfo = new DownloadInfo();
        AdInfo adInfo = new AdInfo();
        adInfo.adId = 1001;
        // The presenter binds the bar, the download state and the ad with its report params; its
        // callback prints each status it reports.
        DownloadStatusPresenter presenter = new DownloadStatusPresenter(app, bar, downloadInfo, adInfo,
                new JSONObject().put("scene", "feed"), info -> System.out.println("download: " + info.status));
        String url = "https://example.com/game.apk";
        // Callbacks in the order of a normal download: start, 42 percent, finished, install, then
        // install finished with code 0, each run on this test thread.
        Runnable[] callbacks = {() -> presenter.onDownloadStart(url), () -> presenter.onDownloadProgress(url, 42),
                () -> presenter.onDownloadFinished(url, "/sdcard/game.apk"), () -> presenter.onInstall("/sdcard/game.apk"),
                () -> presenter.onInstallFinished("d1", 0)};
        for (Runnable callback : callbacks) {
            callback.run();
            // Prints text and progress over max after each step, e.g. 42/100 after the progress
            // call.
            System.out.println("  bar: " + bar.getText() + " " + bar.getProgress() + "/" + bar.getMax());
        }
        // The reports are sent off the main thread; give them time to reach the stand-in.
        Thread.sleep(1000);
    }
}
