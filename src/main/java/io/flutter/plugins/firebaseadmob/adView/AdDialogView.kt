/*
 * Shows a Google Mobile Ads native ad inside a Flutter platform view and reports the outcome to
 * Dart over a method channel for each view. Construction registers the channel handler, inflates
 * the ad layout and starts loading at once, so the view exists before the host asks for it. The ad
 * comes from AdCacheLoader or from a new AdLoader request, and a non-null ad from either path goes
 * to displayNativeAd. displayNativeAd fills the layout, binds the ad and sends "loaded" or
 * "loadError" after the first layout pass. The fields nativeAd and adView are shared by loading,
 * display and dispose.
 */
package io.flutter.plugins.firebaseadmob.adView

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugins.firebaseadmob.R
import io.flutter.plugins.firebaseadmob.cache.AdCacheLoader
import io.flutter.plugins.firebaseadmob.customView.CircleDrawable

class AdDialogView(val activity: Activity, private val messenger: BinaryMessenger,
                                        val id: Int, private val params: Map<String, Any>) : PlatformView, MethodChannel.MethodCallHandler{
    private val TAG = "AdDialogView"
    /**
     * The channel name ends with the view id, so each instance talks to Dart on its own channel;
     * init forces the lazy value.
     */
    private val methodChannel: MethodChannel by lazy { MethodChannel(messenger, "plugins.flutter.io/firebase_admob_$id") }

    private val type: Any by lazy { params["type"]?: "DIALOG_VIEW" }
    private val adUnitId: String by lazy {params["adUnitId"].toString()}
    /**
     * adKey is empty when absent and isReuse is false when absent or null; together they decide
     * both caching in loadAd and destruction in dispose.
     */
    private val adKey: String by lazy {params["adKey"]?.toString() ?: ""}
    private val isReuse: Boolean by lazy {params["isReuse"] as Boolean? ?: false}

    private val primaryGradientColor: List<Any> by lazy { params["primaryGradientColor"] as List<Any>? ?: arrayListOf() }

    private  var adView: NativeAdView? = null

    private  var nativeAd: NativeAd? = null

    init {
        methodChannel.setMethodCallHandler(this)

        // The layout's root must be a NativeAdView, or this cast throws; no parent is passed
        // because the platform view host attaches the view.
        adView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_bot_ad, null) as NativeAdView
        loadAd()
    }


    /**
     * Requires nativeAd to be set, as the non-null assertion further down shows. Each asset view
     * is shown only when both the view and its asset exist; otherwise it keeps the visibility the
     * layout gives it.
     */
    private fun displayNativeAd(){
        val mediaView: MediaView? = adView?.findViewById(R.id.media_view)
        if (mediaView != null && nativeAd?.mediaContent != null) {
            nativeAd?.mediaContent?.let {
                mediaView.visibility = View.VISIBLE
                mediaView.setMediaContent(it)
            }
        }
        val iconView: ImageView? = adView?.findViewById(R.id.iv_icon)
        if (iconView != null && nativeAd?.icon != null) {
            // An existing icon hides the media view, even if the block above has just made it
            // visible.
            mediaView?.visibility = View.GONE

            nativeAd?.icon?.let { icon ->
                val drawable = icon.drawable
                drawable?.let {
                    iconView.visibility = View.VISIBLE
                    // The icon drawable must be a BitmapDrawable, because its bitmap is redrawn as
                    // a circle by CircleDrawable.
                    val avatarBm = (it as BitmapDrawable).bitmap
                    iconView.setImageDrawable(CircleDrawable(avatarBm,4f))
                }
            }
        }

        val headlineView: TextView? = adView?.findViewById(R.id.tv_ad)
        if (headlineView != null && nativeAd?.headline != null) {
            nativeAd?.headline?.let {
                headlineView.visibility = View.VISIBLE
                headlineView.text = it
            }
        }

        var callToActionButtonView: TextView? = adView?.findViewById(R.id.tv_detail)
        if (callToActionButtonView != null && nativeAd?.callToAction != null) {

            nativeAd?.callToAction?.let {
                callToActionButtonView.visibility = View.VISIBLE
                // The label gets a " >>" suffix, so "Install" is shown as "Install >>".
                callToActionButtonView.text = "$it >>"

            }
        }

        // Asset views are registered with the NativeAdView before setNativeAd is called, so the
        // SDK can attribute clicks and impressions to them.
        adView?.let { adView ->
            headlineView?.let{ adView.setHeadlineView(it) }

            // An icon takes the place of the media view; otherwise the media view is shown.
            nativeAd?.icon?.let {
                mediaView?.visibility = View.GONE
                adView.setIconView(iconView)
            }?: run {
            iconView?.visibility = View.GONE
            adView.setMediaView(mediaView)
            // CENTER_CROP fills the media view and crops whatever exceeds it.
            adView.mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            }

            callToActionButtonView?.apply {
                adView.setCallToActionView(this)
            }

            adView.setNativeAd(nativeAd!!)
            adView?.findViewById<View>(R.id.tv_ad_tag)?.visibility = View.VISIBLE

            // The listener removes itself on its first call, so the outcome is reported once. A
            // zero measured width or height counts as a failure: a 0 height sends "loadError", and
            // only a non-empty layout makes the view VISIBLE.
            adView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    Log.d(TAG, "displayNativeAd--OnGlobalLayout width : ${adView?.measuredWidth} height : ${adView?.measuredHeight} visible \uff1a ${adView?.visibility}")
                    adView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                   if(adView?.measuredHeight==0 || adView?.measuredWidth==0) {
                       methodChannel.invokeMethod("loadError", null)
                   } else {
                       methodChannel.invokeMethod("loaded", null)
                       adView?.visibility = View.VISIBLE
                   }
                }
            })
        }
    }

    private fun loadAd(){
        Log.d(TAG, "Native_cache")
        val adCache = AdCacheLoader.getInstance()
        // Use a still valid cached ad if there is one, otherwise request a new one.
        if(adCache.existEffectiveCacheAd(adUnitId,isReuse,adKey)){
            nativeAd = adCache.getCacheNativeAd(adUnitId,isReuse,adKey)
            if(nativeAd!=null){
                displayNativeAd()
            }
        }else{
            val builder = AdLoader.Builder(activity, adUnitId)
            builder.forNativeAd { ad ->
                nativeAd=ad
                // A new ad is cached only when it is both keyed and reusable, which is the same
                // pair of conditions under which dispose leaves it undestroyed.
                if(adKey.isNotEmpty() && isReuse) {
                    adCache.cacheNativeUsedAd(adUnitId, adKey,ad)
                }
                displayNativeAd()
            }
            // Video starts muted, AdChoices sits at the bottom right, and portrait media is
            // requested.
            val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
            val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                    .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT).build()
            builder.withNativeAdOptions(adOptions)
            val adLoader = builder.withAdListener(object : AdListener() {

                // Dart receives "loadError" with no arguments; the error details are only logged.
                override fun onAdFailedToLoad(errorCode: LoadAdError) {
                    Log.e(TAG, "onAdFailedToLoad_________:$errorCode")
                    methodChannel.invokeMethod("loadError",null)
                }
            }).build()
            val adRequest = AdRequest.Builder().build()
            adLoader.loadAd(adRequest)
        }
    }
    /**
     * adView is assigned in init, so it is non-null here.
     */
    override fun getView():View {
        return adView!!
    }

    /**
     * These overrides only delegate to the PlatformView defaults.
     */
    override fun onFlutterViewAttached(view: View) {
        super.onFlutterViewAttached(view)
    }

    override fun onFlutterViewDetached() {
        super.onFlutterViewDetached()
    }

    override fun onInputConnectionLocked() {
        super.onInputConnectionLocked()
    }

    override fun onInputConnectionUnlocked() {
        super.onInputConnectionUnlocked()
    }

    override fun dispose() {
        // Clears the child asset views from the ad view before the channel is detached.
        adView?.removeAllViews()
        methodChannel.setMethodCallHandler(null)
        // A reused, keyed ad stays with the cache and may be shown again, so it is destroyed only
        // when this view is its sole user.
        if(!isReuse || adKey.isEmpty()) {
            nativeAd?.destroy()
            Log.d(TAG, "destroy")
        }
    }

    /**
     * No Dart calls are handled, and the result is never answered.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

    }


}
