package com.norberex.screenthemes.colorcall.util;

import com.lzy.okgo.callback.FileCallback;

import java.io.File;

/**
 * PathHelper's download callback: saves the file as path + name and tells PathHelper's listener,
 * while the download screen has one set.
 */
public class PathHelper$1 extends FileCallback {
    private final PathHelper pathHelper;

    public PathHelper$1(PathHelper pathHelper, String path, String name) {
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
