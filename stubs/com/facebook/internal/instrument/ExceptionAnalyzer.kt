// Stand-in for the Facebook SDK's ExceptionAnalyzer (a plain stand-in of outside code): it
// remembers that it was enabled.
package com.facebook.internal.instrument

object ExceptionAnalyzer {
    @JvmStatic
    @Volatile
    var isEnabled = false
        private set

    @JvmStatic
    fun enable() {
        isEnabled = true
    }
}
