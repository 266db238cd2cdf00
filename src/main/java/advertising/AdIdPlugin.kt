/*
 * Exposes the device's advertising ID to Dart over the "flutter_common_module" method channel. A
 * "getGAID" call starts a worker thread that looks up the ID through the attached activity and
 * posts either the ID or an error back to the main looper. The activity lifecycle callbacks set
 * and clear the activity, so a lookup needs one attached when it runs.
 */
package advertising

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class AdIdPlugin: FlutterPlugin, MethodCallHandler,ActivityAware {
  private lateinit var channel : MethodChannel
  private var activity: Activity?=null



  /**
   * The lookup runs on its own thread because getAdvertisingIdInfo blocks, and the Result is
   * answered later from requestAdId.
   */
  private fun fetchAdId(result: MethodChannel.Result){
    Thread{
      requestAdId(this,result)
    }.start()
  }
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_common_module")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method=="getGAID") {
      fetchAdId(result)
    }else{
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity=binding.activity
  }

  override fun onDetachedFromActivity() {
    activity=null
  }

  override fun onDetachedFromActivityForConfigChanges() {
    activity=null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity=binding.activity
  }

  companion object{
    private fun requestAdId(plugin: AdIdPlugin, result: Result){
      var adId=""
      try {
        // With no attached activity, the !! throws, and the catch below turns that into an error
        // reply.
        val idInfo = AdvertisingIdClient.getAdvertisingIdInfo(plugin.activity!!)
        val gaid: String? = idInfo.id

        // A null ID reaches Dart as an empty string rather than null.
        adId=gaid ?: ""

        // Both replies go through the main thread, which Flutter requires, even if the activity
        // detached meanwhile.
        Handler(Looper.getMainLooper()).post{
         replyAdId(result,adId)
        }
      } catch (e: Exception) {
        e.printStackTrace()
        Handler(Looper.getMainLooper()).post{ result.error("-1","$e",e.toString()) }
      }
    }

    private fun replyAdId(result: Result,adId: String){
      result.success(adId)
    }
  }
}
