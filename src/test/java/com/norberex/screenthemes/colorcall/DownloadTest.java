/*
 * Robolectric tests of the theme download screen, run against loopback HTTP servers. A full
 * download must land byte for byte in the cache's themes folder, fill the progress bar and store
 * the video flag in preferences. A refused connection must leave the screen open, and leaving the
 * screen must cancel the running call. CipherUtils.loadData must give a body or null. Downloads go
 * through the one OkHttpClient held by OkGo.getInstance(), so the tests read its dispatcher to
 * tell when calls are running or done.
 */
package com.norberex.screenthemes.colorcall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.norberex.screenthemes.colorcall.pactvity.ThemeLdDownActivity;
import com.norberex.screenthemes.colorcall.util.CipherUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;

public class DownloadTest extends Screens {
    /**
     * Dispatcher of the client that OkGo requests are queued on; its running-call count and list
     * show which downloads are still in flight.
     */
    private final Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();

    /**
     * fullEnPath ends with a separator because the file name is appended to it directly; the first
     * test reads the result back from themes/v.mp4 under the cache directory.
     */
    private Intent download(String url) {
        return intent(ThemeLdDownActivity.class).putExtra("videourl", url)
                .putExtra("fullEnPath", app.getCacheDir() + File.separator + "themes" + File.separator)
                .putExtra("videoFileName", "v.mp4");
    }

    @Test
    public void downloadSavesTheFileShowsProgressThenApplies() throws Exception {
        // 50000 bytes span several 8192-byte reads, so progress is posted more than once; seed 1
        // gives the same content on every run.
        byte[] video = new byte[50000];
        new Random(1).nextBytes(video);
        ThemeLdDownActivity screen = start(ThemeLdDownActivity.class, download(serve("/v.mp4", video)));
        TextView percent = screen.findViewById(R.id.dowanload_textnum);

        // waitFor sleeps and idles the main looper in turns, so the progress and success callbacks
        // posted from the network thread get to run.
        waitFor(() -> "Apply it".contentEquals(percent.getText()));
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.dowanload_progress)).getProgress());
        assertArrayEquals(video, Files.readAllBytes(new File(app.getCacheDir(), "themes/v.mp4").toPath()));
        assertTrue(prefs().getBoolean("norberex_isVideo", false));
        // The placeholder holds one view once the native ad has loaded on the main looper.
        ViewGroup ad = screen.findViewById(R.id.video_adplaceholder);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());

        // Clicking the apply bar is expected to show the "success" toast.
        screen.findViewById(R.id.dowanload_barreal).performClick();
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.close_window).performClick();
        // 1113 is the result code the close button sets before finishing.
        assertEquals(1113, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    /** The download screen, keeping the result it held when it first finished: what Android hands back. */
    public static class ResultAtFinish extends ThemeLdDownActivity {
        /**
         * Null until finish() first runs.
         */
        Integer resultAtFinish;

        @Override
        public void finish() {
            // Records only on the first finish(); a later call, once isFinishing is true, keeps
            // the code from the first.
            if (!isFinishing()) {
                resultAtFinish = shadowOf(this).getResultCode();
            }
            super.finish();
        }
    }

    @Test
    public void failedDownloadLeavesTheScreenOpenAndBackReturns1113() throws Exception {
        // The refused port makes the request fail at connect, without any wait for a timeout.
        ResultAtFinish screen = start(ResultAtFinish.class, download(refusedUrl()));
        // The count reaches 0 once OkHttp has reported the failure; idling afterwards runs the
        // error callback posted to the main looper.
        waitFor(() -> dispatcher.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The label still shows its starting text, because no progress was ever reported.
        assertEquals("Loading...0%", ((TextView) screen.findViewById(R.id.dowanload_textnum)).getText().toString());
        assertFalse(screen.isFinishing());
        // With a default of true, this passes only if false was actually stored.
        assertFalse(prefs().getBoolean("norberex_isVideo", true));

        screen.onBackPressed();
        assertEquals(Integer.valueOf(1113), screen.resultAtFinish);
    }

    @Test
    public void leavingTheScreenCancelsTheRunningDownload() throws Exception {
        // Holds the response open until the test releases it, so the call is still running when
        // the screen is destroyed.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The headers promise 1000 bytes, but only 10 are sent, so the client keeps waiting
            // for the rest of the body.
            exchange.sendResponseHeaders(200, 1000);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[10]);
            out.flush();
            try {
                // Returns after at most 5 seconds even if no release comes, so the handler thread
                // cannot hang for good.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        server.start();
        try {
            String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/v.mp4";
            ActivityController<ThemeLdDownActivity> controller = Robolectric.buildActivity(ThemeLdDownActivity.class, download(url)).setup();
            // Setting up the screen enqueues exactly one download, which the dispatcher starts at
            // once, so it sits first in the running list.
            Call call = dispatcher.runningCalls().get(0);

            controller.pause().stop().destroy();
            assertTrue(call.isCanceled());
        } finally {
            // Releasing before stopping lets the held handler close its exchange.
            release.countDown();
            server.stop(0);
        }
    }

    @Test
    public void themeListFetchGivesTheBodyOrNull() throws Exception {
        String list = "{\"data\":[]}";
        assertEquals(list, CipherUtils.loadData(serve("/list", list.getBytes(StandardCharsets.UTF_8))));
        assertNull(CipherUtils.loadData(refusedUrl()));
    }
}
