// Stand-in for the crash-report service's AnrHandler (a plain stand-in of outside code): it
// remembers that it was enabled.
package anr

object AnrHandler {
    @JvmStatic
    @Volatile
    var isEnabled = false
        private set

    @JvmStatic
    fun enable() {
        isEnabled = true
    }
}
