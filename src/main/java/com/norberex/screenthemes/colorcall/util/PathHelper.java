package com.norberex.screenthemes.colorcall.util;

import android.os.Environment;

import java.io.File;

/**
 * Where downloaded themes are saved, and the listener that hears how a download goes.
 */
public class PathHelper {
    private static final PathHelper instance = new PathHelper();
    public DownloadListener downloadListener;

    public static PathHelper getInstance() {
        return instance;
    }

    /**
     * The folder name on external storage, ending with the separator.
     */
    public static String getPath(String name) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + name + File.separator;
    }

    public interface DownloadListener {
        void onStart();

        /**
         * @param count the fraction downloaded, from 0 to 1
         */
        void onProgress(float count);

        void onComplete();
    }
}
