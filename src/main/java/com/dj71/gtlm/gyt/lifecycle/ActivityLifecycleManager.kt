/*
 * A single manager registers itself with the application as the activity lifecycle listener. It
 * adds each created activity to ActivityStack, removes destroyed ones, and passes every event on
 * to the callbacks added with addCallback. Result and permission events reach those callbacks only
 * when some code calls the matching methods here.
 */
package com.dj71.gtlm.gyt.lifecycle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dj71.gtlm.gyt.BaseApplication
import com.dj71.gtlm.gyt.comm.ActivityStack
import java.util.concurrent.CopyOnWriteArrayList

class ActivityLifecycleManager private constructor() : ActivityCallbacks {

    /**
     * Copy-on-write, so a callback can remove itself while an event is being sent (ActivityWatcher
     * does this on destroy) without a ConcurrentModificationException.
     */
    private val callbacks: MutableList<ActivityCallbacks> = CopyOnWriteArrayList()

    companion object {
        // The getter builds the manager on its first read and returns it after that, so
        // `instance!!` does not fail. The init block, and so the registration, runs at that first
        // read.
        var instance: ActivityLifecycleManager? = null
            get() {
                if (field == null) field = ActivityLifecycleManager()
                return field!!
            }
            private set
    }

    /**
     * Runs on first access of instance, so BaseApplication.getInstance() must already work or this
     * throws.
     */
    init { BaseApplication.getInstance().registerActivityLifecycleCallbacks(this) }

    val extras = LifecycleExtras()

    /**
     * Both return the manager so calls can be chained. The list allows duplicates, so a callback
     * added twice gets each event twice, and each remove takes out one copy.
     */
    fun addCallback(actLifecycle: ActivityCallbacks) = apply { callbacks.add(actLifecycle) }
    fun removeCallback(actLifecycle: ActivityCallbacks) = apply { callbacks.remove(actLifecycle) }

    override fun onActivityCreated(act: Activity, savedInstanceState: Bundle?) {
        // The activity goes into the stack before the callbacks run, so they already find it
        // there.
        ActivityStack.instance?.addActivity(act)
        callbacks.forEach { it.onActivityCreated(act, savedInstanceState) }
    }

    override fun onActivityResult(act: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        callbacks.forEach { it.onActivityResult(act, requestCode, resultCode, data) }
    }

    override fun onRequestPermissionsResult(act: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        callbacks.forEach { it.onRequestPermissionsResult(act, requestCode, permissions, grantResults) }
    }

    override fun onActivityResumed(act: Activity) { callbacks.forEach { it.onActivityResumed(act) } }

    override fun onActivityPaused(act: Activity) { callbacks.forEach { it.onActivityPaused(act) } }

    override fun onActivityStopped(act: Activity) { callbacks.forEach { it.onActivityStopped(act) } }

    override fun onActivitySaveInstanceState(act: Activity, outState: Bundle) {
        callbacks.forEach { it.onActivitySaveInstanceState(act, outState) }
    }

    override fun onActivityDestroyed(act: Activity) {
        // The activity leaves the stack before the callbacks hear of the destruction.
        ActivityStack.instance?.removeActivity(act)
        callbacks.forEach { it.onActivityDestroyed(act) }
    }

    override fun onActivityStarted(act: Activity) { callbacks.forEach { it.onActivityStarted(act) } }

}
