package app.share

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import k5.e_2
import k5.h_2
import k5.s_2
import k5.v_2
import l5.a_2
import sharing.ShareEntity
import sharing.ShareError

object ActivityShareLauncher {

    private fun getFileUri(context: Context, file: String): Uri {
        // getUriForFile throws if the file is outside the provider's configured paths; the catch
        // below reports it.
        return FileProvider.getUriForFile(
            context, context.packageName + ".fileprovider", File(file)
        )
    }

    fun shareEntity(activity: Activity, entity: ShareEntity, listener: ShareListener?) {
        try {
            val tags = entity.tags
            // Null or empty tags leave this empty; tags ["a", "b"] give "#a#b".
            var tagText = ""
            // Each tag is prefixed with '#' and appended without separators
            tags?.forEach { tag ->
                tagText += "#${tag}"
            }
            val path = entity.filePath
            val shareBuilder = h_2.b_2()
                .m(
                    e_2.b_2()
                        .e(tagText)
                        .b()
                )
            // Only these two types are shared; anything else reports code 0 without launching.
            if (entity.type == "localVideo") {
                val video = v_2.b_2()
                    .i(getFileUri(activity, path ?: ""))
                    .f()
                shareBuilder.o(video)
            } else if (entity.type == "localImage") {
                val image = s_2.b_2()
                    .q(getFileUri(activity, path ?: ""))
                    .i()
                shareBuilder.o(image)
            } else {
                listener?.onError(ShareError(0, "shared content is not supported"))
                return
            }
            a_2(activity)
                .u(shareBuilder.p(), a_2.d_2.AUTOMATIC)
            // Success means the launch call returned without throwing.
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
