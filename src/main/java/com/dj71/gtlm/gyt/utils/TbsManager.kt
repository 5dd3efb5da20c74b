package com.dj71.gtlm.gyt.utils

import android.content.Context
import com.tencent.smtt.sdk.QbSdk

/**
 * TBS（X5内核）初始化管理，单例
 */
class TbsManager private constructor() {
    @Volatile
    private var ready = false

    /**
     * True once the X5 core has loaded; false before and after a failed start.
     */
    fun isReady(): Boolean = ready

    /**
     * Starts the X5 environment; the callback gets whether the X5 core is ready.
     */
    fun initTbs(context: Context, callback: ResultCallback) {
        QbSdk.initX5Environment(context.applicationContext, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {}

            override fun onViewInitFinished(isX5: Boolean) {
                ready = isX5
                callback.onResult(isX5)
            }
        })
    }

    companion object {
        private val instance = TbsManager()

        fun getInstance(): TbsManager = instance
    }
}
