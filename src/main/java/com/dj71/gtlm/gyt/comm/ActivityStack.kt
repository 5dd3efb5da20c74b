/*
 * Holds a lazily created singleton stack of activities. addActivity rebuilds the stack if it is
 * null and also accepts null entries. removeActivity ignores null and removes only the first
 * matching entry.
 */
package com.dj71.gtlm.gyt.comm

import android.app.Activity
import java.util.Stack

class ActivityStack private constructor() {
    private var mActivityStack: Stack<Activity?>? = Stack<Activity?>()

    fun addActivity(activity: Activity?) {
        if (mActivityStack == null) {
            mActivityStack = Stack<Activity?>()
        }
        mActivityStack!!.add(activity)
    }

    fun removeActivity(activity: Activity?) {
        if (activity != null) {
            mActivityStack!!.remove(activity)
        }
    }

    companion object {
        private var activityStack: ActivityStack? = null

        /**
         * Once created, the getter returns the same object on every call, even though its type is
         * nullable.
         */
        val instance: ActivityStack?
            get() {
                if (activityStack == null) {
                    activityStack = ActivityStack()
                }
                return activityStack
            }
    }
}
