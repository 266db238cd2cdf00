// Stand-in for the crash-report service's SDK switch (a plain stand-in of outside code).
package sdk

object SdkState {
    @Volatile
    private var enabled = false

    @JvmStatic
    fun isEnabled() = enabled

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
