/*
 * Checks that the manifest's launcher intent leads to PhHomeActivity. Home must load its image, a
 * native banner and an interstitial, and each of four entries must start its screen. With no
 * active network, no banner view is added, while the interstitial still counts as loaded.
 */
package com.norberex.screenthemes.colorcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norberex.screenthemes.colorcall.pactvity.PhHomeActivity;
import com.norberex.screenthemes.colorcall.pactvity.PhRoseActivity;
import com.norberex.screenthemes.colorcall.pactvity.ThemesCallActivity;
import com.norberex.screenthemes.colorcall.pactvity.ThemesDownActivity;

import org.junit.Test;

public class HomeTest extends Screens {

    @Test
    public void launcherOpensHomeWhoseEntriesOpenTheirScreens() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PhHomeActivity.class.getName(), screenOf(launch));
        PhHomeActivity home = start(PhHomeActivity.class, launch);

        ImageView image = home.findViewById(R.id.ph_main_gif);
        // The image is loaded asynchronously, so the test polls until a drawable is set.
        waitFor(() -> image.getDrawable() != null);
        ViewGroup banner = home.findViewById(R.id.home_fabanner);
        assertEquals(1, banner.getChildCount());
        assertNotNull(banner.findViewById(R.id.native_ad_title));
        // The stubbed interstitial reports loaded as soon as loadAd is called.
        assertTrue(home.interstitialAd.isLoaded());

        // Parallel arrays, with entry i expected to open screen i; the call button and the image
        // both lead to ThemesCallActivity.
        int[] entries = {R.id.ph_main_call, R.id.ph_main_gif, R.id.ph_main_rose, R.id.ph_main_download};
        Class<?>[] screens = {ThemesCallActivity.class, ThemesCallActivity.class, PhRoseActivity.class,
                ThemesDownActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), screenOf(next(home)));
        }
    }

    @Test
    public void withoutNetworkNoBannerIsRequested() {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PhHomeActivity home = start(PhHomeActivity.class, intent(PhHomeActivity.class));

        assertEquals(0, ((ViewGroup) home.findViewById(R.id.home_fabanner)).getChildCount());
        assertTrue(home.interstitialAd.isLoaded());
    }
}
