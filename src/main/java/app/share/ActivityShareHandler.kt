/*
 * Implements ShareProvider by passing the activity, entity and optional listener straight to
 * ActivityShareLauncher.
 */
package app.share

import android.app.Activity
import sharing.ShareEntity

class ActivityShareHandler : ShareProvider {
    override fun share(activity: Activity, entity: ShareEntity, listener: ShareListener?) {
        ActivityShareLauncher.shareEntity(activity, entity, listener)
    }
}
