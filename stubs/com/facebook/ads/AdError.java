// Stand-in for the Facebook Audience Network's AdError: the stand-in only ever reports NO_FILL.
package com.facebook.ads;

public final class AdError {

    /** No ad was available for the request; every NativeAd.loadAd reports this. */
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
