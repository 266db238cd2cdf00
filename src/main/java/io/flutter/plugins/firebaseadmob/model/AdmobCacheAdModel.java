/*
 * Holds one cached ad of any of five kinds (native, banner view, interstitial, rewarded, app open)
 * together with two time values. Each typed constructor fills exactly one ad field and leaves the
 * other four null, so a reader tells the kind apart by which getter returns non-null. The setters
 * can change any field afterwards, including storing more than one ad in the same object.
 */
package io.flutter.plugins.firebaseadmob.model;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class AdmobCacheAdModel {
    /**
     * Starts at zero, so an object built with the no-argument constructor reports zero here until
     * setNowCacheTime is called.
     */
    private long nowCacheTime = 0;
    /**
     * Stored as long although the typed constructors take an int, which is widened on assignment;
     * only setCacheTime accepts the full long range.
     */
    private long cacheTime;
    private NativeAd nativeAd;
    private AdView adView;
    private InterstitialAd interstitial;
    private RewardedAd rewardedAd;
    private AppOpenAd appOpenAd;

    /**
     * Leaves every ad reference null and both time values zero; the fields are meant to be filled
     * through the setters.
     */
    public AdmobCacheAdModel() {
    }

    /**
     * Sets only the native ad, so getAdView, getInterstitial, getRewardedAd and getAppOpenAd all
     * return null for this object; the other typed constructors follow the same pattern for their
     * own ad.
     */
    public AdmobCacheAdModel(long nowCacheTime, int cacheTime, NativeAd nativeAd) {
        this.nowCacheTime = nowCacheTime;
        this.cacheTime = cacheTime;
        this.nativeAd = nativeAd;
    }

    public AdmobCacheAdModel(long nowCacheTime, int cacheTime, AdView adView) {
        this.nowCacheTime = nowCacheTime;
        this.cacheTime = cacheTime;
        this.adView = adView;
    }

    public AdmobCacheAdModel(long nowCacheTime, int cacheTime, InterstitialAd interstitial) {
        this.nowCacheTime = nowCacheTime;
        this.cacheTime = cacheTime;
        this.interstitial = interstitial;
    }

    public AdmobCacheAdModel(long nowCacheTime, int cacheTime, RewardedAd rewardedAd) {
        this.nowCacheTime = nowCacheTime;
        this.cacheTime = cacheTime;
        this.rewardedAd = rewardedAd;
    }

    public AdmobCacheAdModel(long nowCacheTime, int cacheTime, AppOpenAd appOpenAd) {
        this.nowCacheTime = nowCacheTime;
        this.cacheTime = cacheTime;
        this.appOpenAd = appOpenAd;
    }

    public AdView getAdView() {
        return adView;
    }

    public AppOpenAd getAppOpenAd() {
        return appOpenAd;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public InterstitialAd getInterstitial() {
        return interstitial;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public long getNowCacheTime() {
        return nowCacheTime;
    }

    public RewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public void setAppOpenAd(AppOpenAd appOpenAd) {
        this.appOpenAd = appOpenAd;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setInterstitial(InterstitialAd interstitial) {
        this.interstitial = interstitial;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setNowCacheTime(long nowCacheTime) {
        this.nowCacheTime = nowCacheTime;
    }

    public void setRewardedAd(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    /**
     * Prints all five ad references, with unset ones shown as "null", so the output reveals which
     * kind of ad the object holds.
     */
    @Override
    public String toString() {
        return "AdmobCacheAdModel{" +
                "nowCacheTime=" + nowCacheTime +
                ", nativeAd=" + nativeAd +
                ", adView=" + adView +
                ", interstitial=" + interstitial +
                ", rewardedAd=" + rewardedAd +
                ", appOpenAd=" + appOpenAd +
                ", cacheTime=" + cacheTime +
                '}';
    }
}
