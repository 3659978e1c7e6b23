package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served, ad services are not rebuilt): fetches nothing. */
public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
