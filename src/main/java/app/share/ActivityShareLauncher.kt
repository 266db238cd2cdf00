/*
 * Turns a ShareEntity into Facebook ShareMediaContent and shows the share dialog. The tags become
 * one hashtag, the type picks a local video or photo given as a FileProvider URI, and the result
 * goes to the optional listener.
 */
package app.share

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareMediaContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.ShareVideo
import com.facebook.share.widget.ShareDialog
import java.io.File
import sharing.ShareEntity
import sharing.ShareError

object ActivityShareLauncher {

    /**
     * This needs a FileProvider under the authority packageName plus ".fileprovider"; a path
     * outside its configured paths makes getUriForFile throw.
     */
    private fun getFileUri(context: Context, file: String): Uri {
        return FileProvider.getUriForFile(
            context, context.packageName + ".fileprovider", File(file)
        )
    }

    fun shareEntity(activity: Activity, entity: ShareEntity, listener: ShareListener?) {
        try {
            val tags = entity.tags
            // Tags [a, b] give "#a#b"; null or empty tags leave an empty hashtag.
            var tagText = ""
            // Each tag is prefixed with '#' and appended without separators
            tags?.forEach { tag ->
                tagText += "#${tag}"
            }
            val path = entity.filePath
            val shareBuilder = ShareMediaContent.Builder()
                .setShareHashtag(
                    ShareHashtag.Builder()
                        .setHashtag(tagText)
                        .build()
                )
            // Only these two type strings add a medium, and a null path becomes an empty file
            // name.
            if (entity.type == "localVideo") {
                val video = ShareVideo.Builder()
                    .setLocalUrl(getFileUri(activity, path ?: ""))
                    .build()
                shareBuilder.addMedium(video)
            } else if (entity.type == "localImage") {
                val image = SharePhoto.Builder()
                    .setImageUrl(getFileUri(activity, path ?: ""))
                    .build()
                shareBuilder.addMedium(image)
            } else {
                // Code 0 marks an unsupported type; returning skips the dialog and onSuccess.
                listener?.onError(ShareError(0, "shared content is not supported"))
                return
            }
            ShareDialog(activity)
                .show(shareBuilder.build(), ShareDialog.Mode.AUTOMATIC)
            // Success is reported as soon as show returns.
            listener?.onSuccess()
        } catch (e: Exception) {
            listener?.onError(
                ShareError(
                    -1, e.localizedMessage
                )
            )
        }
    }
}
