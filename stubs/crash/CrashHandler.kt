// Stand-in for the crash-report service's crash handler (a plain stand-in of outside code): it
// remembers that it was enabled.
package crash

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
