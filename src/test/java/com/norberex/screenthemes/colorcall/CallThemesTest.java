/*
 * Tests ThemesCallActivity, the grid of call themes under a header row of bundled clips.
 * startCached skips the first-launch fetch by storing "norberex_isFirst" as false and a theme list
 * under "norberex_Jsondata", so the grid is built from that JSON. Each theme is read from
 * data[0].conf[i].material, with small image, big image and video fields. Other tests cover broken
 * lists, and a first launch whose fetch fails followed by a list delivered later.
 */
package com.norberex.screenthemes.colorcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.VideoView;

import com.norberex.screenthemes.colorcall.pactvity.PhCallPayActivity;
import com.norberex.screenthemes.colorcall.pactvity.ThemesCallActivity;

import org.junit.Test;

import java.lang.reflect.Field;

public class CallThemesTest extends Screens {
    private static final String THEME_LIST = "{\"data\":[{\"conf\":["
            + "{\"material\":{\"small_image_url\":\"s0\",\"big_image_url\":\"b0\",\"video_url\":\"http://h/v0.mp4\"}},"
            + "{\"material\":{\"small_image_url\":\"s1\",\"big_image_url\":\"b1\",\"video_url\":\"http://h/v1.mp4\"}}]}]}";

    private ThemesCallActivity startCached(String json) {
        prefs().edit().putBoolean("norberex_isFirst", false).putString("norberex_Jsondata", json).commit();
        return start(ThemesCallActivity.class, intent(ThemesCallActivity.class));
    }

    @Test
    public void cachedThemesShowUnderTheClipsAndOpenTheirPreview() {
        ThemesCallActivity screen = startCached(THEME_LIST);
        GridView grid = screen.findViewById(R.id.ph_themecall_grid);

        // the header row (the clips and a filler cell), then the two themes
        assertEquals(4, grid.getAdapter().getCount());
        assertNotNull(grid.getChildAt(0).findViewById(R.id.theme_video_view1));
        assertEquals(4, grid.getChildCount());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.ph_fabanner)).getChildCount());

        // Child 3 is the second theme, so its preview gets v1's address, s1 as the photo, and
        // "phvideoUrl" set to "videourl".
        grid.getChildAt(3).performClick();
        Intent preview = next(screen);
        assertEquals(PhCallPayActivity.class.getName(), screenOf(preview));
        assertEquals("http://h/v1.mp4", preview.getStringExtra("videourl"));
        assertEquals("s1", preview.getStringExtra("photourl"));
        assertEquals("videourl", preview.getStringExtra("phvideoUrl"));

        // The header's second clip plays the bundled raw video, and tapping its view opens the
        // preview in bundled mode with that raw id.
        VideoView clip = screen.findViewById(R.id.ph_theme_video2);
        assertTrue(shadowOf(clip).getVideoURIString().endsWith("/" + R.raw.video3));
        screen.findViewById(R.id.theme_video_view2).performClick();
        Intent bundled = next(screen);
        assertEquals(R.raw.video3, bundled.getIntExtra("phcallRaw", 0));
        assertEquals("phvideoUrl", bundled.getStringExtra("phvideoUrl"));

        screen.findViewById(R.id.ph_themecall_fin).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void malformedThemeListLeavesTheGridEmpty() {
        ThemesCallActivity screen = startCached("{\"data\": [");
        // A count of 2 is the header row alone: neither a list cut off mid-JSON nor one whose
        // first entry has no conf adds any themes.
        assertEquals(2, ((GridView) screen.findViewById(R.id.ph_themecall_grid)).getAdapter().getCount());
        screen = startCached("{\"data\":[{}]}");
        assertEquals(2, ((GridView) screen.findViewById(R.id.ph_themecall_grid)).getAdapter().getCount());
    }

    @Test
    public void firstLaunchFetchesOnceAndCachesNothingWhenTheFetchFails() throws Exception {
        ThemesCallActivity screen = start(ThemesCallActivity.class, intent(ThemesCallActivity.class));
        // The pause gives the first-launch fetch time to end before the main looper's queued work
        // is run.
        Thread.sleep(200);
        shadowOf(screen.getMainLooper()).idle();

        // The first-launch flag is cleared even though the fetch failed, and no list is cached, so
        // only the header row remains.
        assertFalse(prefs().getBoolean("norberex_isFirst", true));
        assertFalse(prefs().contains("norberex_Jsondata"));
        GridView grid = screen.findViewById(R.id.ph_themecall_grid);
        assertEquals(2, grid.getAdapter().getCount());

        // a theme list that arrives once the grid is laid out shows in it
        Field handler = ThemesCallActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(screen)).obtainMessage(3333, THEME_LIST).sendToTarget();
        shadowOf(screen.getMainLooper()).idle();
        assertEquals(4, grid.getChildCount());
    }
}
