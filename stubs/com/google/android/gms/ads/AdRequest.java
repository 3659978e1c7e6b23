package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served, ad services are not rebuilt): fetches nothing. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
