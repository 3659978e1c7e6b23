package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Response;

/**
 * Replacement for OkGo's request callback (not served): start is reported on the caller's thread,
 * the response is converted on OkHttp's thread, and success and error are reported on the main thread.
 */
public abstract class AbsCallback<T> {
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract T convertResponse(Response response) throws IOException;

    public void onStart() {
    }

    public abstract void onSuccess(T result);

    public void onError(Exception e) {
    }

    public void postSuccess(final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    public void postError(final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(e);
            }
        });
    }
}
