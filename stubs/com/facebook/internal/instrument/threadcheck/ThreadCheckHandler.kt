// Stand-in for the Facebook SDK's ThreadCheckHandler (a plain stand-in of outside code): it
// remembers that it was enabled.
package com.facebook.internal.instrument.threadcheck

object ThreadCheckHandler {
    @JvmStatic
    @Volatile
    var isEnabled = false
        private set

    @JvmStatic
    fun enable() {
        isEnabled = true
    }
}
