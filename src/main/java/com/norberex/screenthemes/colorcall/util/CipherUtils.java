package com.norberex.screenthemes.colorcall.util;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * decrypt: the theme-list address is kept encrypted in the code. This project decodes none of its
 * hidden strings, so decrypt hands its input back unchanged and the fetch of that address fails.
 * loadData: a plain HTTP GET.
 */
public class CipherUtils {

    public static byte[] decrypt(byte[] data, String key, String iv) {
        return data;
    }

    /**
     * @return the body of the page at url, or null when the fetch fails
     */
    public static String loadData(String url) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
