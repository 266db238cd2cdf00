// Stand-in for the Facebook SDK's ExceptionAnalyzer (a plain stand-in of outside code): it
// remembers that it was enabled.
package com.facebook.internal.instrument

object ExceptionAnalyzer {
    @Volatile
    var isEnabled = false
        private set

    fun enable() {
        isEnabled = true
    }
}
