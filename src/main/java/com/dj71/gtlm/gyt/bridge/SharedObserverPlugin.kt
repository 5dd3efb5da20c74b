/*
 * Keeps a global list of observer channels, one per messenger passed to addObserver.
 * MainEngineHandler.handle walks this list to push each key/value pair, and removeObserver takes a
 * channel out of it again.
 */
package com.dj71.gtlm.gyt.bridge

import com.dj71.gtlm.gyt.Pigeon
import io.flutter.plugin.common.BinaryMessenger

class SharedObserverPlugin(argBinaryMessenger: BinaryMessenger) : Pigeon.SharedObserverAPI(argBinaryMessenger) {
    companion object {
        val observers = ArrayList<SharedObserverPlugin>()

        fun removeObserver(sharedObserverPlugin: SharedObserverPlugin) {
            observers.remove(sharedObserverPlugin)
        }

        fun addObserver(binaryMessenger: BinaryMessenger): SharedObserverPlugin {
            val listener = SharedObserverPlugin(binaryMessenger)
            observers.add(listener)
            return listener
        }
    }
}
