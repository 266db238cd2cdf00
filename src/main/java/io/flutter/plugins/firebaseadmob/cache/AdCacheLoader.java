package io.flutter.plugins.firebaseadmob.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.ads.nativead.NativeAd;

import io.flutter.plugins.firebaseadmob.model.AdmobCacheAdModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps native ads that are shown again, by ad unit and key, for as long as a native ad lives.
 * Ages are measured on the monotonic clock, so a change of the wall clock does not touch them.
 */
public class AdCacheLoader {
    /** A native ad lives one hour. */
    private static final int NATIVE_AD_CACHE_TIME_MS = 60 * 60 * 1000;

    private static final AdCacheLoader INSTANCE = new AdCacheLoader();

    private final Map<String, AdmobCacheAdModel> nativeAds = new HashMap<>();

    public static AdCacheLoader getInstance() {
        return INSTANCE;
    }

    private static String cacheKey(String adUnitId, String adKey) {
        return adUnitId + "/" + adKey;
    }

    public synchronized void cacheNativeUsedAd(String adUnitId, String adKey, NativeAd ad) {
        nativeAds.put(cacheKey(adUnitId, adKey),
                new AdmobCacheAdModel(SystemClock.elapsedRealtime(), NATIVE_AD_CACHE_TIME_MS, ad));
    }

    /** True for a reused, keyed ad that is younger than its cache time. */
    public synchronized boolean existEffectiveCacheAd(String adUnitId, boolean isReuse, String adKey) {
        if (!isReuse || TextUtils.isEmpty(adKey)) {
            return false;
        }
        AdmobCacheAdModel model = nativeAds.get(cacheKey(adUnitId, adKey));
        return model != null && model.getNativeAd() != null
                && SystemClock.elapsedRealtime() - model.getNowCacheTime() < model.getCacheTime();
    }

    public synchronized NativeAd getCacheNativeAd(String adUnitId, boolean isReuse, String adKey) {
        if (!existEffectiveCacheAd(adUnitId, isReuse, adKey)) {
            return null;
        }
        return nativeAds.get(cacheKey(adUnitId, adKey)).getNativeAd();
    }
}
