/*
 * Wraps one shared MMKV store with typed getters and a single setter. getInt returns 0 and
 * getString returns an empty string when a key is missing. putValue chooses the MMKV put method
 * from the runtime type of the value. Any other object is stored as a Gson JSON string, so
 * putValue("k", listOf(1, 2)) stores "[1,2]", which can be read back with getString. Callers reach
 * the store through instance or directly through kv.
 */
package com.dj71.gtlm.gyt.comm

import com.dj71.gtlm.gyt.BaseApplication
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

class ParamConfig private constructor() {
    fun getInt(key: String): Int {
        return kv.getInt(key, 0)
    }

    fun getString(key: String): String? {
        return stringOrDefault(key, "")
    }

    fun stringOrDefault(key: String, defValue: String?): String? {
        return kv.getString(key, defValue)
    }

    /**
     * Because the Int branch comes before Long, 5 is stored as an int while 5L is stored as a
     * long, and each has to be read back with the matching getter.
     */
    fun putValue(key: String, value: Any?) {
        when (value) {
            is String -> kv.putString(key, value)
            is Int -> kv.putInt(key, value)
            is Boolean -> kv.putBoolean(key, value)
            is Float -> kv.putFloat(key, value)
            is Long -> kv.putLong(key, value)
            // A null value leaves any stored entry for the key unchanged.
            null -> return
            else -> kv.putString(key, Gson().toJson(value))
        }
    }

    companion object {
        /**
         * MMKV is initialized on the first access of kv, so BaseApplication.getInstance() must be set
         * by then.
         */
        private val kvLazy: Lazy<MMKV> = lazy {
            MMKV.initialize(BaseApplication.getInstance())
            try {
                // Multi-process mode is tried first, and the store falls back to the default mode
                // if that throws.
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
            } catch (e: Exception) {
                MMKV.defaultMMKV()
            }
        }

        val kv: MMKV
            get() = kvLazy.value

        private var paramConfig: ParamConfig? = null

        val instance: ParamConfig
            get() {
                if (paramConfig == null) {
                    // The null check is repeated inside the lock, so two threads arriving together
                    // still create only one ParamConfig.
                    synchronized(ParamConfig::class.java) {
                        if (paramConfig == null) {
                            paramConfig = ParamConfig()
                        }
                    }
                }
                return paramConfig!!
            }
    }
}
