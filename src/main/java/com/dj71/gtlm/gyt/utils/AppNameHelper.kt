/*
 * Looks up app-level facts from a Context: the label the package manager gives the application,
 * and the Activity reached by walking ContextWrapper base contexts until one is an Activity.
 */
package com.dj71.gtlm.gyt.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object AppNameHelper {
    /**
     * 应用名称
     */
    @JvmStatic
    fun getAppName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    /**
     * The Activity behind a context, unwrapping ContextWrappers; null when there is none.
     */
    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        var ctx = context
        // A null or non-wrapper context ends the walk, so a context chain with no Activity in it
        // gives null.
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }
}
