package app.share

import android.app.Activity
import sharing.ShareEntity
import sharing.ShareError

object ShareLauncher {
  private fun runShare(shareListener: ShareListener?, activityShareHandler: ShareProvider,
                activity: Activity, shareEntity: ShareEntity) {
    shareListener?.onCancel(false)
    activityShareHandler.share(activity, shareEntity, shareListener)
  }

  fun share(activity: Activity, shareEntity: ShareEntity,
            listener: ShareListener?) {
    // Any failure while creating or running the provider is printed and reported to the
    // listener as an error.
    try {
      val share: ShareProvider = ActivityShareHandler::class.java.asSubclass(ShareProvider::class.java)
        .newInstance()
      val runnable = Runnable { runShare(listener, share, activity, shareEntity) }
      // Runs synchronously on the calling thread.
      runnable.run()
    } catch (ex: Exception) {
      ex.printStackTrace()
      listener?.onError(ShareError(-1, ex.localizedMessage))
    }
  }
}
