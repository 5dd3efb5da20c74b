/*
 * Forwards SecondaryEngineAPI requests to the shared MainEngineHandler: start calls its set and
 * fetch calls its get, and each answer goes back through the Pigeon callback.
 * MainEngineHandler.setUp must have run first.
 */
package com.dj71.gtlm.gyt.bridge

import com.dj71.gtlm.gyt.Pigeon
import io.flutter.plugin.common.BinaryMessenger

class ParamApiHandler : Pigeon.SecondaryEngineAPI {
    override fun start(key: String, value: String?, callback: Pigeon.Result<Boolean>?){
        MainEngineHandler.getInstance().set(key, value) {
            callback?.success(it)
        }
    }

    override fun fetch(key: String, callback: Pigeon.Result<String>?) {
        MainEngineHandler.getInstance().get(key) {
            callback?.success(it)
        }
    }

    fun setUp(binaryMessenger: BinaryMessenger) {
        Pigeon.SecondaryEngineAPI.setUp(binaryMessenger, this)
    }
}
