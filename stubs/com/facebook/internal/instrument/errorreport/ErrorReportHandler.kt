// Stand-in for the Facebook SDK's ErrorReportHandler (a plain stand-in of outside code): it
// remembers that it was enabled.
package com.facebook.internal.instrument.errorreport

object ErrorReportHandler {
    @JvmStatic
    @Volatile
    var isEnabled = false
        private set

    @JvmStatic
    fun enable() {
        isEnabled = true
    }
}
