/*
 * Adjusts an activity's window: one call lets content draw behind a transparent status bar, and
 * the other asks for dark status bar icons suited to a light background.
 */
package com.dj71.gtlm.gyt.utils

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

object StatusBarUtils {
    /**
     * 内容延伸到透明的状态栏下面
     */
    fun makeStatusBarTransparent(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * 状态栏图标、文字改为深色
     */
    fun setLightStatusBar(activity: Activity) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = true
    }
}
