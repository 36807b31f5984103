/*
 * Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (see InterstitialAd).
 */
package com.google.android.gms.ads.interstitial;

public class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
