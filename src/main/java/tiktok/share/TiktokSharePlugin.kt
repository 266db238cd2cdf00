/*
 * Exposes TikTok app checks and media sharing to Flutter over the "flutter_tiktok" method channel.
 * The plugin sets itself as handler when attached to the engine and tracks the current Activity
 * through the ActivityAware callbacks. While no Activity is attached, each known method answers a
 * fallback of false or an empty string. For "share", a local file path becomes a FileProvider
 * content URI, and read access is granted to two fixed packages. A ShareRequest holding that URI
 * then goes to the SDK.
 */
package tiktok.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.tiktok.open.sdk.core.appcheck.TikTokAppCheckUtil
import com.tiktok.open.sdk.share.MediaType
import com.tiktok.open.sdk.share.ShareApi
import com.tiktok.open.sdk.share.ShareRequest
import com.tiktok.open.sdk.share.model.MediaContent
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

class TiktokSharePlugin: FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  private lateinit var channel : MethodChannel
  /**
   * Null between detach and reattach; every branch of onMethodCall checks it before using it.
   */
  private var activity: Activity? = null

  /**
   * The file must lie under a path configured for the "<package>.fileprovider" authority, or
   * FileProvider throws.
   */
  private fun toFileUri(context: Context, filePath: String): Uri =
    FileProvider.getUriForFile(
      context, context.packageName + ".fileprovider", File(filePath)
    )

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_tiktok")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "isInstalled" -> {
        activity?.let { result.success(TikTokAppCheckUtil.isTikTokAppInstalled(it)) } ?: result.success(false)
      }
      "getInstallUrl" -> {
        // If no installed app is found, packageName is null and the result is an empty string, the
        // same as an empty package name.
        activity?.let { activity ->
          TikTokAppCheckUtil.getInstalledTikTokApp(activity)?.appPackageName.let { packageName ->
            if (packageName.isNullOrEmpty())
              result.success("")
            else
              result.success("https://play.google.com/store/apps/details?id=${packageName}")
          }
        } ?: result.success("")
      }
      "share" -> {
        if (activity != null) {
          val shareType = call.argument<String>("shareType")
          val url = call.argument<String>("url")
          val clientKey = call.argument<String>("clientKey") ?: ""

          // Answers whether the share started; false when no TikTok app takes it.
          result.success(with(ShareApi(activity!!)) {
            // A missing url falls back to an empty path, which is still passed to FileProvider.
            val uri = toFileUri(activity!!, url ?: "")
            activity?.grantUriPermission(
              "com.zhiliaoapp.musically",
              uri,
              Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            activity?.grantUriPermission(
              "com.ss.android.ugc.trill",
              uri,
              Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            share(
              ShareRequest(
                clientKey,
                MediaContent(
                  if (shareType == "localVideo") {
                    MediaType.VIDEO
                  } else {
                    MediaType.IMAGE
                  },
                  arrayListOf(
                    uri.toString(),
                  )
                ),
                packageName = activity?.packageName ?: "",
                resultActivityFullPath = "",
              )
            )
          })
        } else {
          result.success(false)
        }
      }
      else -> result.notImplemented()
    }
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  /**
   * The Activity is dropped during a configuration change and set again on reattach, so calls in
   * between get the fallback answers.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }
}
