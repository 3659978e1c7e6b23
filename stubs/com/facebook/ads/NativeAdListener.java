package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (not served, ad services are not rebuilt): fetches nothing. */
public interface NativeAdListener {
    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
