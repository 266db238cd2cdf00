// Stand-in for the TikTok share SDK's install check (the TikTok SDK can't be had here).
package install

import android.app.Activity
import android.content.pm.PackageManager

object InstallChecker {
    private val tiktokPackages = listOf("com.zhiliaoapp.musically", "com.ss.android.ugc.trill")

    class AppInfo(private val name: String) {
        fun packageName(): String = name
    }

    /** The installed TikTok app, or null when none is installed. */
    fun appInfo(activity: Activity): AppInfo? {
        for (name in tiktokPackages) {
            try {
                activity.packageManager.getPackageInfo(name, 0)
                return AppInfo(name)
            } catch (e: PackageManager.NameNotFoundException) {
                // try the next one
            }
        }
        return null
    }

    fun isInstalled(activity: Activity): Boolean = appInfo(activity) != null
}
