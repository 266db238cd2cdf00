// Stand-in for the Facebook SDK's switch for automatic app event logging (a plain stand-in of
// outside code).
package com.facebook

object FacebookSdk {
    @Volatile
    private var enabled = false

    @JvmStatic
    fun getAutoLogAppEventsEnabled() = enabled

    @JvmStatic
    fun setAutoLogAppEventsEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
