// Stand-in for the Facebook SDK's CrashShieldHandler (a plain stand-in of outside code): it
// remembers that it was enabled.
package com.facebook.internal.instrument.crashshield

object CrashShieldHandler {
    @JvmStatic
    @Volatile
    var isEnabled = false
        private set

    @JvmStatic
    fun enable() {
        isEnabled = true
    }
}
