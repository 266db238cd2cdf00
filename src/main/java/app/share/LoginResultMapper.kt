/*
 * Turns Facebook login outcomes and access tokens into plain maps for the method channel. Login
 * maps carry a "status" entry, and a successful login nests its token map under "token". Token
 * maps hold the token, the user id, the expiry in epoch milliseconds as a string, and the granted
 * and declined permissions.
 */
package app.share

import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.login.LoginResult

class LoginResultMapper {
  class CancelledResultMap : HashMap<String, String>() {
    init {
      put("status", "cancelledByUser")
    }
  }
  class SuccessResultMap(map: Map<String, Any?>) : HashMap<String, Any?>() {
    init {
      put("status", "success")
      put("token", map)
    }
  }
  class ErrorResultMap(error: FacebookException) : HashMap<String, String>() {
    init {
      put("status", "error")
      // A null message becomes the text "null".
      put("errorMessage", error.message.toString())
    }
  }
  class AccessTokenMap(accessToken: AccessToken) : HashMap<String, Any>() {
    init {
      put("token", accessToken.token)
      put("userId", accessToken.userId)
      // For example, an expiry of 1000 ms is sent as "1000".
      put("expires", accessToken.expires.time.toString())
      put("permissions", ArrayList(accessToken.permissions))
      put("declinedPermissions", ArrayList(accessToken.declinedPermissions))
    }
  }

  /**
   * One shared instance is returned for every cancellation.
   */
  private val cancelledResult: Map<String, String> = CancelledResultMap()

  fun toLoginResultMap(loginResult: LoginResult): Map<String, Any?> {
    return SuccessResultMap(toTokenMap(loginResult.accessToken))
  }

  fun toTokenMap(accessToken: AccessToken): Map<String, Any?> {
    return AccessTokenMap(accessToken)
  }

  fun toErrorMap(error: FacebookException): Map<String, String> {
    return ErrorResultMap(error)
  }

  fun getCancelledResult(): Map<String, String> {
    return cancelledResult
  }
}
