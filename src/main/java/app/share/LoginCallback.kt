/*
 * Holds one pending Dart call and answers it with a map for the login outcome: setPendingResult
 * stores the call, and each of the three outcome callbacks passes its mapped result to finish.
 */
package app.share

import android.content.Intent
import android.util.Log
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * Answers the pending login call with the outcome of the login screen, which comes back as an
 * activity result through the CallbackManager.
 */
class LoginCallback(private val callbackManager: CallbackManager) : FacebookCallback<LoginResult>,
  PluginRegistry.ActivityResultListener {
  private val resultMapper = LoginResultMapper()
  /**
   * Used only in the log line; finish leaves it set.
   */
  private var pendingTag: String? = null
  private var pendingResult: MethodChannel.Result? = null

  /**
   * Each call overwrites the tag and result held before.
   */
  fun setPendingResult(tag: String, result: MethodChannel.Result) {
    pendingTag = tag
    pendingResult = result
  }

  override fun onSuccess(result: LoginResult) {
    finish(resultMapper.toLoginResultMap(result))
  }

  override fun onCancel() {
    finish(resultMapper.getCancelledResult())
  }

  override fun onError(error: FacebookException) {
    finish(resultMapper.toErrorMap(error))
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    return callbackManager.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * Answers at most once per stored result: clearing pendingResult turns any later outcome into a
   * log line only.
   */
  private fun finish(value: Map<String, Any?>) {
    Log.d("LoginCallback", "$pendingTag: ${value["status"]}")
    pendingResult?.success(value)
    pendingResult = null
  }
}
