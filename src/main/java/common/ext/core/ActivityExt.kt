package common.ext.core

import android.app.Activity

/**
 * Runs [block] only while the activity is alive.
 */
fun Activity.runOnAttached(block: () -> Unit) {
    if (!isFinishing && !isDestroyed) block()
}

/**
 * The JVM name is set because this would otherwise clash with the extension's JVM signature.
 */
@JvmName("runOnAttachedOf")
fun runOnAttached(activity: Activity, block: () -> Unit) = activity.runOnAttached(block)

/**
 * Runs [block] on the activity's UI thread while it is alive.
 */
fun Activity.runOnActivity(block: () -> Unit) {
    // The activity is checked when the UI thread runs the block, not when it is posted.
    runOnUiThread { runOnAttached(block) }
}

@JvmName("runOnActivityOf")
fun runOnActivity(activity: Activity, block: () -> Unit) = activity.runOnActivity(block)
