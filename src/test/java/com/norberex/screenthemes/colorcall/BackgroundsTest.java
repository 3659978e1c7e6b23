/*
 * Follows the phone-background flow: the list screen, a tap on one cell, and the picture screen
 * that the tap opens. It checks the extra passed between the two screens and that each close
 * button finishes its screen.
 */
package com.norberex.screenthemes.colorcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norberex.screenthemes.colorcall.pactvity.PhRoseActivity;
import com.norberex.screenthemes.colorcall.pactvity.PhRossShowActivity;

import org.junit.Test;

public class BackgroundsTest extends Screens {

    @Test
    public void phoneCellOpensItsBackgroundWhichShowsIt() throws Exception {
        PhRoseActivity rose = start(PhRoseActivity.class, intent(PhRoseActivity.class));
        RecyclerView grid = rose.findViewById(R.id.phrose_recycle);
        // The list holds 12 backgrounds; cell index 4, the fifth, carries the number checked next.
        assertEquals(12, grid.getAdapter().getItemCount());
        // Each screen's ad placeholder must hold exactly one child.
        assertEquals(1, ((ViewGroup) rose.findViewById(R.id.phrose_adplaceholder)).getChildCount());
        assertEquals("001-555-010-0105", ((TextView) grid.getChildAt(4).findViewById(R.id.phone_item_number)).getText().toString());

        grid.getChildAt(4).performClick();
        Intent show = next(rose);
        assertEquals(PhRossShowActivity.class.getName(), screenOf(show));
        // The tap passes the drawable under "roseurl"; phone5 belongs to index 4 because indexes
        // count from 0.
        assertEquals(R.drawable.phone5, show.getIntExtra("roseurl", 0));
        rose.findViewById(R.id.phrose_fin).performClick();
        assertTrue(rose.isFinishing());

        PhRossShowActivity picture = start(PhRossShowActivity.class, show);
        ImageView view = picture.findViewById(R.id.phrosepic_view);
        // The picture may be set after the screen starts, so the test waits for a drawable before
        // checking the rest.
        waitFor(() -> view.getDrawable() != null);
        assertEquals(1, ((ViewGroup) picture.findViewById(R.id.phrosepic_adplaceholder)).getChildCount());
        picture.findViewById(R.id.phrosepic_fin).performClick();
        assertTrue(picture.isFinishing());
    }
}
