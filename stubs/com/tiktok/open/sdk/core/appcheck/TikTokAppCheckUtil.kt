// Stand-in for the TikTok share SDK's install check (the TikTok SDK can't be had here).
package com.tiktok.open.sdk.core.appcheck

import android.content.Context
import android.content.pm.PackageManager

object TikTokAppCheckUtil {
    private val tiktokPackages = listOf("com.zhiliaoapp.musically", "com.ss.android.ugc.trill")

    class AppInfo(val appPackageName: String)

    /** The installed TikTok app, or null when none is installed. */
    fun getInstalledTikTokApp(context: Context): AppInfo? {
        for (name in tiktokPackages) {
            try {
                context.packageManager.getPackageInfo(name, 0)
                return AppInfo(name)
            } catch (e: PackageManager.NameNotFoundException) {
                // try the next one
            }
        }
        return null
    }

    fun isTikTokAppInstalled(context: Context): Boolean = getInstalledTikTokApp(context) != null
}
