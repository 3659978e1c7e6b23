package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served, ad services are not rebuilt): fetches nothing. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
