/*
 * Base class for the screen tests, run under Robolectric with the app's real manifest and
 * resources. Tests start screens with start(), which also drains the main looper. They read the
 * next launched intent with next() and screenOf(), and poll with waitFor() while background
 * threads finish. Servers made by serve() go into a list that tearDown() stops after each test,
 * and tearDown() also resets Glide.
 */
package com.norberex.screenthemes.colorcall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the screen tests share: starting screens, running the main looper, reading what they did. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every server started by serve() in this test, stopped in tearDown.
     */
    private final List<HttpServer> servers = new ArrayList<>();

    /** Serves body at path on a loopback HTTP server; returns its URL. */
    protected String serve(String path, byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            // Sending the real body length gives clients a Content-Length, which the download
            // progress depends on.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        servers.add(server);
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
    }

    /** A loopback URL on which nothing listens. */
    protected static String refusedUrl() throws IOException {
        // The port is bound only to learn a free number; closing the socket before returning
        // leaves nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + socket.getLocalPort() + "/v.mp4";
        }
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume; idling then runs work those steps posted, such as
        // ad load callbacks.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected Intent intent(Class<?> screen) {
        return new Intent(app, screen);
    }

    /**
     * Each call takes the oldest started intent that has not been read yet, so repeated calls walk
     * through the launches in order; null when none is left.
     */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    protected SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the name must match the one the app writes its flags to.
        return app.getSharedPreferences("PhSharedUtils", 0);
    }

    protected static int resOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Gives the id of the resource the drawable was built from, as Robolectric records it.
        return shadowOf(drawable).getCreatedFromResId();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds. The sleep gives background threads time to
        // work, and the idle runs what they posted to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @After
    public void tearDown() throws Exception {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        // Resets the Glide singleton through reflection, so no loads or cache state carry over
        // into the next test.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }
}
