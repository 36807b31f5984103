/*
 * Stand-in for Google Mobile Ads' InterstitialAd: every load succeeds with an ad whose show()
 * does nothing (see AdView).
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // Always loads at once; the library loads asynchronously and can fail.
        callback.onAdLoaded(new InterstitialAd());
    }

    public void show(Activity activity) {
    }
}
