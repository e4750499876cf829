// Stand-in for Google Mobile Ads (not served by any registry here): initializes at once, and every load reports that no ad was filled.
package com.google.android.gms.ads.nativead;

/** A loaded native ad; none is ever made here, since no load fills. */
public abstract class NativeAd {

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
