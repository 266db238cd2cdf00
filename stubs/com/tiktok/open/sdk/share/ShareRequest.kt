// Stand-in for the TikTok share SDK's request (the TikTok SDK can't be had here).
package com.tiktok.open.sdk.share

import com.tiktok.open.sdk.share.model.MediaContent

data class ShareRequest(
    val clientKey: String,
    val media: MediaContent,
    val packageName: String,
    val resultActivityFullPath: String,
)
