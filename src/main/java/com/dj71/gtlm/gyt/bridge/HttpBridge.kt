/*
 * Keeps one Pigeon HttpAPI built on a Flutter messenger; register must run before httpApi is read,
 * or the lateinit access throws.
 */
package com.dj71.gtlm.gyt.bridge

import android.os.Handler
import android.os.Looper
import com.dj71.gtlm.gyt.Pigeon
import io.flutter.plugin.common.BinaryMessenger

object HttpBridge {

    private val mainHandler = Handler(Looper.getMainLooper())

    lateinit var httpApi: Pigeon.HttpAPI

    fun register(binaryMessenger: BinaryMessenger){
        httpApi = Pigeon.HttpAPI(binaryMessenger)
    }

}
