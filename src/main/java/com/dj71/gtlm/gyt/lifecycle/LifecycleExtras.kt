/*
 * Holds values by string key in insertion order; putting an existing key replaces its value.
 */
package com.dj71.gtlm.gyt.lifecycle

import java.util.LinkedHashMap

/**
 * 按键存放的附加数据
 */
class LifecycleExtras {

    private val values = LinkedHashMap<String, Any>()

    fun put(key: String, o: Any) {
        values[key] = o
    }

}
