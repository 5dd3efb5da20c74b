/*
 * Relays each key/value pair that arrives on the StringPairHandler channel to every observer in
 * SharedObserverPlugin.observers, and holds one process-wide MainEngineAPI instance. setUp must
 * run before getInstance, because reading the unset lateinit instance throws.
 */
package com.dj71.gtlm.gyt.bridge

import com.dj71.gtlm.gyt.Pigeon
import io.flutter.plugin.common.BinaryMessenger

class MainEngineHandler(argBinaryMessenger: BinaryMessenger) : Pigeon.MainEngineAPI(argBinaryMessenger), Pigeon.StringPairHandler {
    override fun handle(key: String, value: String?) {
        if (SharedObserverPlugin.observers.isNotEmpty()) {
            SharedObserverPlugin.observers.forEach {
                // The reply lambda is empty, so observer acknowledgements are dropped.
                it.notify(key, value) {}
            }
        }
    }

    companion object {
        private lateinit var instance: MainEngineHandler

        fun getInstance(): MainEngineHandler {
            synchronized(this) { return instance }
        }

        fun setUp(argBinaryMessenger: BinaryMessenger) {
            instance = MainEngineHandler(argBinaryMessenger)
            Pigeon.StringPairHandler.setUp(argBinaryMessenger, instance)
        }
    }
}
