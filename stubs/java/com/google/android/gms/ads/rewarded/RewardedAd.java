// Stand-in for Google Mobile Ads (not served by any registry here): initializes at once, and every load reports that no ad was filled.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** A loaded rewarded ad; none is ever made here, since no load fills. */
public abstract class RewardedAd {

    /** Calls onAdFailedToLoad before returning. */
    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        // The SDK reports the load later; here the callback runs inside load.
        if (callback != null) {
            callback.onAdFailedToLoad(new LoadAdError("No ad was filled."));
        }
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
