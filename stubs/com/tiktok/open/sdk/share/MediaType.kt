// Stand-in for the TikTok share SDK's media type (the TikTok SDK can't be had here).
package com.tiktok.open.sdk.share

enum class MediaType(val mimeType: String) {
    VIDEO("video/*"),
    IMAGE("image/*")
}
