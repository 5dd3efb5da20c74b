/*
 * Starts activities and permission requests whose answers come back later. Each call takes a fresh
 * request code and registers a one-shot ActivityWatcher with ActivityLifecycleManager. The watcher
 * acts only when both the same activity and the same code come back. It then passes the outcome to
 * the caller's IAwait and unregisters itself.
 */
package com.dj71.gtlm.gyt.comm

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.Postcard
import com.dj71.gtlm.gyt.lifecycle.ActivityCallbacks
import com.dj71.gtlm.gyt.lifecycle.ActivityLifecycleManager
import com.dj71.gtlm.gyt.lifecycle.ActivityWatcher
import com.dj71.gtlm.gyt.lifecycle.IAwait
import com.dj71.gtlm.gyt.lifecycle.LifecycleExtras
import com.orhanobut.logger.Logger

object ActivityLauncher {
    /**
     * Codes start above 10000, so the first one handed out is 10001.
     */
    private var requestCodeCounter = 10000

    /**
     * Each read advances the counter, so every caller gets a distinct code.
     */
    val nextRequestCode: Int
        get() {
            requestCodeCounter++
            Logger.d("RS getRsReqCode:" + requestCodeCounter)
            return requestCodeCounter
        }

    /**
     * Throws if ActivityLifecycleManager.instance has not been created yet.
     */
    val extras: LifecycleExtras
        get() = ActivityLifecycleManager.instance!!.extras

    fun requestPermissions(
        activity: Activity?,
        permissions: Array<String>,
        await: IAwait<Map<String, Boolean>?>
    ) {
        // A missing or finishing activity returns here without calling await.
        if (activity == null || activity.isFinishing) {
            return
        }
        val result: MutableMap<String, Boolean> = HashMap<String, Boolean>(permissions.size)
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Apps targeting below API 23 have their permissions granted at install, so this reports
        // success with the still-empty result map.
        if (packageInfo != null && packageInfo.applicationInfo.targetSdkVersion < Build.VERSION_CODES.M) {
            await.exec(true, result)
            return
        }
        // The code is taken before the checks, so it is used up even when everything is already
        // granted.
        val requestCode = nextRequestCode
        var isOk = true
        // 检查权限
        for (p in permissions) {
            val permission = ContextCompat.checkSelfPermission(activity, p)
            result[p] = permission == PackageManager.PERMISSION_GRANTED
            if (permission != PackageManager.PERMISSION_GRANTED) {
                isOk = false
            }
        }
        // With all permissions granted, no dialog is shown and the map holds true for each one.
        if (isOk) {
            await.exec(true, result)
            return
        }
        val callback = ActivityLifecycleManager.instance
        callback?.addCallback(
            object : ActivityWatcher(activity) {
                override fun onRequestPermissionsResult(
                    act: Activity, requestCode1: Int,
                    permissions: Array<out String>, grantResults: IntArray
                ) {
                    // Only this activity and this request code are handled, once: the watcher
                    // unregisters itself.
                    if (activity === act && requestCode1 == requestCode) {
                        // isOk restarts, so only the dialog's answers decide the outcome. Empty
                        // arrays mean the request was cancelled, which is a failure.
                        isOk = grantResults.isNotEmpty()
                        // the result index only advances over non-null permissions
                        var i = 0
                        for (permission in permissions) {
                            if (permission == null) continue
                            val grantResult = grantResults[i]
                            result[permission] = grantResult == PackageManager.PERMISSION_GRANTED
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                isOk = false
                            }
                            i++
                        }

                        if (isOk) await.exec(
                            true,
                            result
                        )
                        else await.exec(false, result)
                        ActivityLifecycleManager.instance?.removeCallback(this)
                    }
                }
            })
        // The answer comes back through the watcher's onRequestPermissionsResult registered above.
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /**
     * Returns the registered watcher, or null without calling await when the activity is missing
     * or finishing.
     */
    fun navigate(
        activity: Activity?, postcard: Postcard, await: IAwait<Intent?>
    ): ActivityCallbacks? {
        // The code is consumed even when the activity check below fails.
        val requestCode = nextRequestCode
        if (activity != null && !activity.isFinishing) {
            val callbacks: ActivityWatcher = object : ActivityWatcher(activity) {
                override fun onActivityResult(
                    act: Activity, requestCode1: Int, resultCode: Int, data: Intent?
                ) {
                    if (activity === act && requestCode == requestCode1) {
                        await.exec(resultCode == Activity.RESULT_OK, data)
                        ActivityLifecycleManager.instance?.removeCallback(
                            this
                        )
                    }
                }
            }
            ActivityLifecycleManager.instance?.addCallback(
                callbacks
            )
            // The Postcard is launched for a result with this code, which the watcher then matches
            // in onActivityResult.
            postcard.navigation(activity, requestCode)
            return callbacks
        }
        return null
    }

    /**
     * Works like navigate, but starts a plain Intent and returns nothing.
     */
    fun loadAwait(activity: Activity?, intent: Intent?, await: IAwait<Intent?>) {
        val requestCode = nextRequestCode
        if (activity != null && !activity.isFinishing) {
            val activityCallbacks = object : ActivityWatcher(activity) {
                override fun onActivityResult(
                    act: Activity, requestCode1: Int, resultCode: Int, data: Intent?
                ) {
                    if (activity === act && requestCode == requestCode1) {
                        await.exec(resultCode == Activity.RESULT_OK, data)
                        ActivityLifecycleManager.instance?.removeCallback(
                            this
                        )
                    }
                }
            }
            ActivityLifecycleManager.instance?.addCallback(
                activityCallbacks
            )
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
