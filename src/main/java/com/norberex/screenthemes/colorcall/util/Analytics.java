package com.norberex.screenthemes.colorcall.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * The ad gate and the event log of every screen. No analytics service is bundled: events go to
 * android.util.Log under the tag "Analytics".
 */
public class Analytics {
    public static final String CATEGORY_AD = "ad";
    public static final String CATEGORY_FACEBOOK = "facebook";

    /**
     * Ads are requested only while the device has a connected network.
     */
    public static boolean canLoadAds(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    public static void logEvent(Context context, String category, String action, String label) {
        Log.i("Analytics", category + " " + action + " " + label);
    }
}
