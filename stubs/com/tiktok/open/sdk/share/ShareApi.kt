// Stand-in for the TikTok share SDK's client (the TikTok SDK can't be had here): it starts the
// installed TikTok app's share screen with the request's media.
package com.tiktok.open.sdk.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.tiktok.open.sdk.core.appcheck.TikTokAppCheckUtil

class ShareApi(private val activity: Activity) {
    /** False when no TikTok app is installed. */
    fun share(request: ShareRequest): Boolean {
        val app = TikTokAppCheckUtil.getInstalledTikTokApp(activity) ?: return false
        val uris = ArrayList(request.media.mediaPaths.map { Uri.parse(it) })
        val intent = Intent(if (uris.size == 1) Intent.ACTION_SEND else Intent.ACTION_SEND_MULTIPLE)
            .setPackage(app.appPackageName)
            .setType(request.media.mediaType.mimeType)
            .putExtra("client_key", request.clientKey)
            .putExtra("caller_package", request.packageName)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (uris.size == 1) intent.putExtra(Intent.EXTRA_STREAM, uris[0])
        else intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        activity.startActivity(intent)
        return true
    }
}
