/*
 * Watches one activity instance. When that exact instance is destroyed, it drops its reference and
 * unregisters from ActivityLifecycleManager, so it gets no further events.
 */
package com.dj71.gtlm.gyt.lifecycle

import android.app.Activity
import com.orhanobut.logger.Logger

open class ActivityWatcher(private var watchedActivity: Activity?) : ActivityCallbacks {

    private var enabled = true

    fun isWatching(act: Activity): Boolean {
        return act === watchedActivity
    }

    override fun onActivityDestroyed(act: Activity) {
        if (enabled && isWatching(act)) {
            Logger.d("RS onActivityDestroyed" + act.javaClass.name)
            watchedActivity = null
            ActivityLifecycleManager.instance!!.removeCallback(this)
        }
    }

}
