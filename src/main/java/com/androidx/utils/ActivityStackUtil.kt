package com.androidx.utils

import android.app.Activity

/**
 * The stack of live activities, so that the app can close them all at once.
 */
class ActivityStackUtil private constructor() {

    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        // An activity that is already finishing is only dropped from the list, so finish() is not
        // called on it twice.
        if (!activity.isFinishing) activity.finish()
    }

    /** Finishes every live activity, which ends the app. */
    fun popAllActivity() {
        // Iterates over a copy, because finishActivity removes entries from the list during the
        // loop.
        activities.toList().forEach { finishActivity(it) }
    }

    companion object {
        private val instance = ActivityStackUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
