// Stand-in for the Facebook SDK's crash handler (a plain stand-in of outside code): it
// remembers that it was enabled.
package com.facebook.internal.instrument.crashreport

class CrashHandler {
    companion object {
        @Volatile
        var isEnabled = false
            private set

        fun enable() {
            isEnabled = true
        }
    }
}
