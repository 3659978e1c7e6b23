/*
 * Exercises PhCallPayActivity, the call preview, in two modes: a clip bundled as a raw resource,
 * and an online theme that must first be downloaded through ThemeLdDownActivity. The intent
 * helpers build the extras for each mode. The tests follow the online mode through the storage
 * permission, the download screen's result, the saved file and its record in ThemeRepository. The
 * last test draws the caller picture and checks that it is clipped to a circle.
 */
package com.norberex.screenthemes.colorcall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.norberex.screenthemes.colorcall.pactvity.PhCallPayActivity;
import com.norberex.screenthemes.colorcall.pactvity.ThemeActivity;
import com.norberex.screenthemes.colorcall.pactvity.ThemeLdDownActivity;
import com.norberex.screenthemes.colorcall.tview.PhCircleView;
import com.norberex.screenthemes.colorcall.util.PathHelper;
import com.norberex.screenthemes.colorcall.util.ThemeRepository;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class CallPreviewTest extends Screens {

    private Intent bundled() {
        // Bundled mode sets "phvideoUrl" to the literal "phvideoUrl" and passes the clip's raw id
        // under "phcallRaw".
        return intent(PhCallPayActivity.class).putExtra("phvideoUrl", "phvideoUrl").putExtra("phcallRaw", R.raw.video3);
    }

    private Intent online(String videoUrl) {
        // Online mode sets "phvideoUrl" to "videourl", passes the clip address under "videourl"
        // and passes a photo under "photourl".
        return intent(PhCallPayActivity.class).putExtra("phvideoUrl", "videourl")
                .putExtra("videourl", videoUrl).putExtra("photourl", "photo.png");
    }

    private Intent askDownload(PhCallPayActivity screen) {
        // Granting storage permission first means the download tap goes straight to the download
        // screen, whose start intent is returned.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.phplay_down).performClick();
        return next(screen);
    }

    @Test
    public void bundledClipPlaysAppliesAndOpensButtonThemes() {
        PhCallPayActivity screen = start(PhCallPayActivity.class, bundled());

        VideoView video = screen.findViewById(R.id.phplay_payview);
        // The URI ends with the raw id, as an android.resource URI for R.raw.video3 does.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.video3));
        // A bundled clip has nothing to download, so the download button is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.phplay_down).getVisibility());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.phplay_fabanner)).getChildCount());
        screen.findViewById(R.id.phplay_apply).performClick();
        // Apply reports "success" in a toast.
        assertEquals("success", ShadowToast.getTextOfLatestToast());

        for (int button : new int[]{R.id.phplay_call, R.id.main_call}) {
            screen.findViewById(button).performClick();
            assertEquals(ThemeActivity.class.getName(), screenOf(next(screen)));
        }
    }

    @Test
    public void onlineThemeDownloadsAfterPermissionThenPlaysAndIsRecorded() throws Exception {
        // A 20000-byte body served at a local address; the saved file must match it byte for byte.
        byte[] clip = new byte[20000];
        String url = serve("/themes/clip.mp4", clip);
        PhCallPayActivity screen = start(PhCallPayActivity.class, online(url));
        VideoView video = screen.findViewById(R.id.phplay_payview);
        // Before the download, the photo preview shows and the video stays hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.phplay_imgview).getVisibility());
        assertEquals(View.GONE, video.getVisibility());

        // storage permission asked for; a denial starts no download
        screen.findViewById(R.id.phplay_down).performClick();
        // Without the permission, the tap requests it with request code 301, and answering with a
        // denial must start no screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(screen).getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(301, asked.requestCode);
        screen.onRequestPermissionsResult(301, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(next(screen));

        Intent download = askDownload(screen);
        assertEquals(ThemeLdDownActivity.class.getName(), screenOf(download));
        ThemeLdDownActivity loader = start(ThemeLdDownActivity.class, download);
        // The download screen's label reads "Apply it" once the file is complete.
        waitFor(() -> "Apply it".contentEquals(((TextView) loader.findViewById(R.id.dowanload_textnum)).getText()));
        loader.findViewById(R.id.close_window).performClick();
        // The download screen's result is handed to the call screen here, just as the system would
        // deliver it on return.
        shadowOf(screen).receiveResult(download, shadowOf(loader).getResultCode(), shadowOf(loader).getResultIntent());

        // The file is saved in the "fullflash" folder on external storage, named after the last
        // part of the URL.
        String file = PathHelper.getPath("fullflash") + "clip.mp4";
        assertArrayEquals(clip, Files.readAllBytes(new File(file).toPath()));
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(file, shadowOf(video).getVideoPath());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.phplay_apply).getVisibility());
        // The download is also recorded in the theme store, with the local path as the theme's
        // video.
        assertEquals(file, ThemeRepository.toItemList(ThemeRepository.loadThemes(app, true)).get(0).videoUrl);

        // once downloaded, the theme plays at once
        PhCallPayActivity again = start(PhCallPayActivity.class, online(url));
        assertEquals(file, shadowOf((VideoView) again.findViewById(R.id.phplay_payview)).getVideoPath());
    }

    @Test
    public void downloadScreenLeftUnfinishedKeepsThePhotoPreview() {
        PhCallPayActivity screen = start(PhCallPayActivity.class, online("http://h/clip.mp4"));
        // A return with code 1113 and an empty intent must leave the screen as it was: no video,
        // download still offered, nothing recorded.
        shadowOf(screen).receiveResult(askDownload(screen), 1113, new Intent());

        assertEquals(View.GONE, screen.findViewById(R.id.phplay_payview).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.phplay_down).getVisibility());
        assertTrue(ThemeRepository.toItemList(ThemeRepository.loadThemes(app, true)).isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void callerPictureIsClippedToACircle() {
        PhCallPayActivity screen = start(PhCallPayActivity.class, bundled());
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        PhCircleView caller = null;
        // The caller view is found by type among the root's children; if there are several, the
        // last one is used.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof PhCircleView) {
                caller = (PhCircleView) root.getChildAt(i);
            }
        }
        assertEquals(R.drawable.call_name, resOf(caller));

        Bitmap drawn = Bitmap.createBitmap(caller.getWidth(), caller.getHeight(), Bitmap.Config.ARGB_8888);
        caller.draw(new Canvas(drawn));
        // Pixel (1,1) lies outside the circle, so its alpha, the top byte taken by >>> 24, must be
        // 0.
        assertEquals(0, drawn.getPixel(1, 1) >>> 24);
        // The centre lies inside the circle and must show the picture's exact colour.
        assertEquals(0xFF90A4AE, drawn.getPixel(caller.getWidth() / 2, caller.getHeight() / 2));
    }
}
