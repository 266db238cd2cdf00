// Stand-in for the AdMob SDK (an ad service can't be had here): a plain type.
package com.google.android.gms.ads.interstitial;

public class InterstitialAd {
}
