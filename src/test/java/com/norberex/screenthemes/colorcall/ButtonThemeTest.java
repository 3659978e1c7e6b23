/*
 * Checks that the button theme chosen on ThemeActivity is stored under "norberex_theme" in the
 * shared preferences, moves the row mark, and sets the accept and decline images of both call
 * previews. The stored value is a row index from 0 to 4, and ACCEPT and DECLINE list the drawables
 * in row order.
 */
package com.norberex.screenthemes.colorcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norberex.screenthemes.colorcall.pactvity.PhCallPayActivity;
import com.norberex.screenthemes.colorcall.pactvity.PhDownPayActivity;
import com.norberex.screenthemes.colorcall.pactvity.ThemeActivity;

import org.junit.Test;

public class ButtonThemeTest extends Screens {
    /**
     * Indexed by the stored theme number; for example, ACCEPT[2] is the accept image of the third
     * row.
     */
    private static final int[] ACCEPT = {R.drawable.accept1, R.drawable.accept2, R.drawable.accept3,
            R.drawable.accept4, R.drawable.accept5};
    private static final int[] DECLINE = {R.drawable.decline1, R.drawable.decline2, R.drawable.decline3,
            R.drawable.decline4, R.drawable.decline5};

    @Test
    public void chosenThemeIsMarkedStoredAndShownByBothCallPreviews() {
        // commit rather than apply writes the choice before the screen reads it at start.
        prefs().edit().putInt("norberex_theme", 2).commit();
        ThemeActivity screen = start(ThemeActivity.class, intent(ThemeActivity.class));
        RecyclerView rows = screen.findViewById(R.id.themes_view);
        assertEquals(5, rows.getAdapter().getItemCount());
        // the stored choice is the one marked when the screen opens
        for (int row = 0; row < 5; row++) {
            View mark = rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.theme_item_mark);
            assertEquals(row == 2 ? View.VISIBLE : View.INVISIBLE, mark.getVisibility());
        }
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.themes_adplaceholder)).getChildCount());

        // Counting down from 4 after a start at 2 means every tap changes the stored value, so
        // each check proves that the tap wrote it.
        for (int theme = 4; theme >= 0; theme--) {
            rows.getChildAt(theme).performClick();
            // Runs the main-thread work that the tap posted, such as rebinding the rows, before
            // the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(theme, prefs().getInt("norberex_theme", -1));
            // Exactly one mark must show after each tap, so the old mark is cleared as well as the
            // new one set.
            for (int row = 0; row < 5; row++) {
                View mark = rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.theme_item_mark);
                assertEquals(row == theme ? View.VISIBLE : View.INVISIBLE, mark.getVisibility());
            }

            // New preview screens are started on every pass so that each one reads the theme just
            // stored at its start.
            PhCallPayActivity call = start(PhCallPayActivity.class, intent(PhCallPayActivity.class)
                    .putExtra("phvideoUrl", "phvideoUrl"));
            assertEquals(ACCEPT[theme], resOf(call.findViewById(R.id.phplay_call)));
            assertEquals(DECLINE[theme], resOf(call.findViewById(R.id.phplay_dell)));
            PhDownPayActivity down = start(PhDownPayActivity.class, intent(PhDownPayActivity.class)
                    .putExtra("phvideoUrl", "phvideoUrl"));
            assertEquals(ACCEPT[theme], resOf(down.findViewById(R.id.ph_down_call)));
            assertEquals(DECLINE[theme], resOf(down.findViewById(R.id.phdown_dell)));
        }

        screen.findViewById(R.id.themes_fin).performClick();
        assertTrue(screen.isFinishing());
    }
}
