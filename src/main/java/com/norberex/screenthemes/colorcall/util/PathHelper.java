package com.norberex.screenthemes.colorcall.util;

import android.os.Environment;

import com.lzy.okgo.callback.FileCallback;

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

    /**
     * The download callback: saves the file as path + name and tells the helper's listener, while
     * the download screen has one set.
     */
    public static class DownloadCallback extends FileCallback {
        private final PathHelper pathHelper;

        public DownloadCallback(PathHelper pathHelper, String path, String name) {
            super(path, name);
            this.pathHelper = pathHelper;
        }

        @Override
        public void onStart() {
            if (pathHelper.downloadListener != null) {
                pathHelper.downloadListener.onStart();
            }
        }

        @Override
        public void downloadProgress(float fraction) {
            if (pathHelper.downloadListener != null) {
                pathHelper.downloadListener.onProgress(fraction);
            }
        }

        @Override
        public void onSuccess(File file) {
            if (pathHelper.downloadListener != null) {
                pathHelper.downloadListener.onComplete();
            }
        }
    }
}
