package com.lzy.okgo.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Replacement for OkGo's file callback (not served): streams the body to destFileDir + destFileName
 * and reports the fraction downloaded, from 0 to 1, on the main thread.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void downloadProgress(float fraction) {
    }

    @Override
    public File convertResponse(Response response) throws IOException {
        new File(destFileDir).mkdirs();
        // Here the name is appended straight to the folder with no separator, unlike OkGo's new
        // File(folder, name), so destFileDir must end with one.
        File file = new File(destFileDir + destFileName);
        long total = response.body().contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    final float fraction = (float) done / total;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress(fraction);
                        }
                    });
                }
            }
        }
        return file;
    }
}
