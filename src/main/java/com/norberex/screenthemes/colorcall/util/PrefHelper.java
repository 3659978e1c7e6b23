/*
 * Static reads and writes on the one private preferences file. Every call looks the file up again
 * through the given context, and putBoolean uses apply, which queues the disk write instead of
 * finishing it before returning.
 */
package com.norberex.screenthemes.colorcall.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in the "PhSharedUtils" preferences that ThemeActivity and
 * ThemesCallActivity open too.
 */
public class PrefHelper {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("PhSharedUtils", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0.
        return preferences(context).getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
