// Stand-in for Google Mobile Ads (not served): a plain stand-in that lets the app's code run.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
