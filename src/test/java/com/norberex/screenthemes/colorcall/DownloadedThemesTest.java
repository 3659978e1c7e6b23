/*
 * Robolectric tests of the downloaded-themes grid and the preview screen it opens. A theme counts
 * as downloaded when preferences hold true under its file name. The grid shows two bundled entries
 * plus the recorded ones. An item opens PhDownPayActivity with either a file path under the
 * fullflash folder or a raw resource id, and the preview plays the path in one video view and the
 * id in another.
 */
package com.norberex.screenthemes.colorcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.VideoView;

import com.norberex.screenthemes.colorcall.pactvity.PhCallPayActivity;
import com.norberex.screenthemes.colorcall.pactvity.PhDownPayActivity;
import com.norberex.screenthemes.colorcall.pactvity.ThemeActivity;
import com.norberex.screenthemes.colorcall.pactvity.ThemesDownActivity;
import com.norberex.screenthemes.colorcall.util.PathHelper;

import org.junit.Test;

public class DownloadedThemesTest extends Screens {

    @Test
    public void recordedThemeIsListedOnceAndPlaysInItsPreview() {
        // commit() writes at once, so the screens started next read the flag.
        prefs().edit().putBoolean("a.mp4", true).commit();
        Intent preview = intent(PhCallPayActivity.class).putExtra("phvideoUrl", "videourl")
                .putExtra("videourl", "http://h/t/a.mp4").putExtra("photourl", "photo.png");
        // Opening the preview twice checks that a repeat visit adds no second entry for the same
        // theme.
        start(PhCallPayActivity.class, preview);
        start(PhCallPayActivity.class, preview);

        ThemesDownActivity screen = start(ThemesDownActivity.class, intent(ThemesDownActivity.class));
        GridView grid = screen.findViewById(R.id.themesdown_grid);
        // Two bundled clips plus the one recorded theme.
        assertEquals(2 + 1, grid.getAdapter().getCount());
        // The recorded theme comes after the two bundled entries, at index 2.
        grid.getChildAt(2).performClick();
        Intent open = next(screen);
        String file = PathHelper.getPath("fullflash") + "a.mp4";
        assertEquals(PhDownPayActivity.class.getName(), screenOf(open));
        assertEquals(file, open.getStringExtra("downvideourl"));

        PhDownPayActivity down = start(PhDownPayActivity.class, open);
        // A file path plays in ph_down_pyvideo while ph_down_video stays hidden; the bundled clip
        // in the other test uses ph_down_video instead.
        VideoView played = down.findViewById(R.id.ph_down_pyvideo);
        assertEquals(View.VISIBLE, played.getVisibility());
        assertEquals(View.GONE, down.findViewById(R.id.ph_down_video).getVisibility());
        assertEquals(file, shadowOf(played).getVideoPath());
        assertEquals(1, ((ViewGroup) down.findViewById(R.id.ph_down_fabanner)).getChildCount());
        // Both call buttons must open ThemeActivity.
        for (int button : new int[]{R.id.ph_down_call, R.id.down_call}) {
            down.findViewById(button).performClick();
            assertEquals(ThemeActivity.class.getName(), screenOf(next(down)));
        }
    }

    @Test
    public void bundledClipPrivacyLinkAndClose() {
        ThemesDownActivity screen = start(ThemesDownActivity.class, intent(ThemesDownActivity.class));
        // With nothing recorded, only the two bundled entries are listed.
        assertEquals(2, ((GridView) screen.findViewById(R.id.themesdown_grid)).getAdapter().getCount());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.themesdown_fabanner)).getChildCount());

        screen.findViewById(R.id.themes_video_view2).performClick();
        Intent clip = next(screen);
        // A bundled clip is passed as an int resource id, not as a path string.
        assertEquals(R.raw.video4, clip.getIntExtra("downvideourl", 0));
        PhDownPayActivity down = start(PhDownPayActivity.class, clip);
        VideoView played = down.findViewById(R.id.ph_down_video);
        assertEquals(View.VISIBLE, played.getVisibility());
        // The video is set through a resource URI whose last segment is the raw id.
        assertTrue(shadowOf(played).getVideoURIString().endsWith("/" + R.raw.video4));

        // The privacy entry opens an https page with ACTION_VIEW.
        screen.findViewById(R.id.themesdown_pricy).performClick();
        Intent link = next(screen);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https", link.getData().getScheme());
        screen.findViewById(R.id.themesdown_fin).performClick();
        assertTrue(screen.isFinishing());
    }
}
