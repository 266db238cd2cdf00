/*
 * Connects the Flutter method channel "flutter_facebook" to Facebook login and logout,
 * current-token lookup, a Facebook-app install check and sharing. onAttachedToEngine must run
 * before any activity attach, because setupChannel reads the stored engine binding to create the
 * channel. Each attach or reattach to an activity builds a fresh FacebookMethodHandler for that
 * activity. onMethodCall then sends each call to the handler by method name. Until the first
 * activity attach, handler is null, so the known methods reach nothing.
 */
package app.share

import android.app.Activity
import android.content.pm.PackageManager
import android.text.TextUtils
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry
import sharing.ShareEntity
import sharing.ShareError

class FacebookPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
  /**
   * Holds the activity and the login wiring for one attachment. Both constructors create a new
   * CallbackManager and register one LoginCallback with the shared LoginManager and as an
   * activity-result listener.
   */
  class FacebookMethodHandler {
    private val loginTag = "login"
    /**
     * This is null when the binding is null. In that case isInstalled still answers true and share
     * fails at activity!!.
     */
    private val activity: Activity?
    private val callbackManager: CallbackManager
    private val loginManager: LoginManager
    private val loginCallback: LoginCallback

    /**
     * Turns share outcomes into result.success maps. An error gives {"status": "fail"} rather than
     * result.error.
     */
    class MethodResultShareListener(private val result: Result) : ShareListener {
      override fun onSuccess() {
        result.success(
          mapOf(
            "status" to "success"
          )
        )
      }

      /**
       * No reply is sent here, so only onSuccess or onError answers the Dart call.
       */
      override fun onCancel(isUserCancel: Boolean) {

      }

      override fun onError(exception: ShareError) {
        result.success(
          mapOf(
            "status" to "fail"
          )
        )
      }
    }

    /**
     * This constructor is for the registrar-based setup. It reads the activity and adds the
     * listener through the registrar.
     */
    constructor(registrar: PluginRegistry.Registrar) {
      activity = registrar.activity()
      callbackManager = CallbackManager.Factory.create()
      loginManager = LoginManager.getInstance()
      loginCallback = LoginCallback(callbackManager)
      loginManager.registerCallback(callbackManager, loginCallback)
      registrar.addActivityResultListener(loginCallback)
    }

    constructor(binding: ActivityPluginBinding?) {
      activity = binding?.activity
      callbackManager = CallbackManager.Factory.create()
      loginManager = LoginManager.getInstance()
      loginCallback = LoginCallback(callbackManager)
      loginManager.registerCallback(callbackManager, loginCallback)
      binding?.addActivityResultListener(loginCallback)
    }

    fun getAccessToken(result: Result) {
      val accessToken = AccessToken.getCurrentAccessToken()
      val mapper = LoginResultMapper()
      // With no current token, as after logout, Dart gets null.
      result.success(accessToken?.let { mapper.toTokenMap(it) })
    }

    fun isInstalled(result: Result) {
      // This starts true, and only NameNotFoundException sets it false. A null activity or package
      // manager skips the lookup and answers true.
      var isInstalled = true
      try {
        // com.facebook.katana is the package of the Facebook app
        activity?.packageManager?.getPackageInfo("com.facebook.katana", PackageManager.GET_META_DATA)
      } catch (e: PackageManager.NameNotFoundException) {
        isInstalled = false
      }
      result.success(isInstalled)
    }

    fun login(permissions: List<String>?, result: MethodChannel.Result) {
      // The pending result is stored before login starts, so LoginCallback has it when the login
      // activity result arrives.
      loginCallback.setPendingResult(loginTag, result)
      loginManager.logInWithReadPermissions(activity, permissions)
    }

    fun logout(result: MethodChannel.Result) {
      loginManager.logOut()
      result.success(null)
    }

    fun share(call: MethodCall, result: MethodChannel.Result) {
      // Arguments that are missing or null become empty strings.
      val shareType: String = call.argument("shareType") ?: ""
      val url: String = call.argument("url") ?: ""
      val title: String = call.argument("title") ?: ""
      val detail: String = call.argument("detail") ?: ""
      val tag: String = call.argument("tag") ?: ""
      val shareEntity = ShareEntity(shareType, title, detail, url)
      // A tag of "a,b" becomes ["a", "b"]. An empty tag leaves the tags unset.
      if (!TextUtils.isEmpty(tag)) {
        shareEntity.setTags(tag.split(","))
      }
      // With no activity, activity!! throws NullPointerException before ShareLauncher runs.
      ShareLauncher.share(activity!!, shareEntity, MethodResultShareListener(result))
    }
  }

  /**
   * These are the channel name and the method and argument names that onMethodCall compares
   * against.
   */
  private val channelName = "flutter_facebook"
  private val loginMethod = "login"
  private val isInstalledMethod = "isInstalled"
  private val logoutMethod = "logout"
  private val accessTokenMethod = "getAccessToken"
  private val shareMethod = "share"
  private val permissionsKey = "permissions"

  private var pluginBinding: FlutterPluginBinding? = null
  private var handler: FacebookMethodHandler? = null

  /**
   * A non-null registrar selects the registrar messenger. Otherwise pluginBinding!! requires that
   * onAttachedToEngine has already run.
   */
  private fun setupChannel(registrar: PluginRegistry.Registrar?, binding: ActivityPluginBinding?) {
    handler = if (registrar != null) {
      MethodChannel(registrar.messenger(), channelName).setMethodCallHandler(this)
      FacebookMethodHandler(registrar)
    } else {
      MethodChannel(pluginBinding!!.binaryMessenger, channelName).setMethodCallHandler(this)
      FacebookMethodHandler(binding)
    }
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      shareMethod -> handler?.share(call, result)
      loginMethod -> {
        // This is null when the call has no "permissions" argument, and it is passed on unchanged.
        val permissions = call.argument<List<String>>(permissionsKey)
        handler?.login(permissions, result)
      }
      logoutMethod -> handler?.logout(result)
      isInstalledMethod -> handler?.isInstalled(result)
      accessTokenMethod -> handler?.getAccessToken(result)
      else -> result.notImplemented()
    }
  }

  /**
   * Each attach replaces the handler and sets a new channel handler.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    setupChannel(null, binding)
  }

  override fun onAttachedToEngine(binding: FlutterPluginBinding) {
    pluginBinding = binding
  }

  /**
   * Nothing is cleared here, so the handler keeps its earlier activity until the next attach.
   */
  override fun onDetachedFromActivity() { }

  override fun onDetachedFromActivityForConfigChanges() { }

  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    pluginBinding = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    setupChannel(null, binding)
  }
}
