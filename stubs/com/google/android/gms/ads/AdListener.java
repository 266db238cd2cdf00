// Stand-in for the AdMob SDK (an ad service can't be had here): hears how an ad load went.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
