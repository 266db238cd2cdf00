// Stand-in for the Facebook SDK's feature switches (a plain stand-in of outside code):
// a feature is on once setEnabled turned it on.
package com.facebook.internal

object FeatureManager {
    enum class Feature { CrashReport, ErrorReport, AnrReport, CrashShield, ThreadCheck }

    fun interface Callback {
        fun onCompleted(enabled: Boolean)
    }

    private val enabledFeatures = java.util.concurrent.CopyOnWriteArraySet<Feature>()

    @JvmStatic
    fun setEnabled(feature: Feature, enabled: Boolean) {
        if (enabled) enabledFeatures.add(feature) else enabledFeatures.remove(feature)
    }

    @JvmStatic
    fun isEnabled(feature: Feature) = feature in enabledFeatures

    @JvmStatic
    fun checkFeature(feature: Feature, callback: Callback) {
        callback.onCompleted(isEnabled(feature))
    }
}
