package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (not served, ad services are not rebuilt): fetches nothing. */
public interface Ad {
}
