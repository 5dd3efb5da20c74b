/*
 * Gives every Activity lifecycle callback an empty default body, so implementers override only the
 * events they need. It also adds result and permission hooks that the framework does not send, so
 * they fire only when code forwards them.
 */
package com.dj71.gtlm.gyt.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

/**
 * 封装Activity生命周期接口
 *
 */
interface ActivityCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(act: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(act: Activity) {}

    override fun onActivityResumed(act: Activity) {}

    override fun onActivityPaused(act: Activity) {}

    override fun onActivityStopped(act: Activity) {}

    override fun onActivitySaveInstanceState(act: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(act: Activity) {}


    /**
     * Not part of Application.ActivityLifecycleCallbacks, so it runs only when forwarded, as
     * ActivityLifecycleManager does for its registered callbacks.
     */
    fun onActivityResult(act: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onRequestPermissionsResult(act: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}

}
