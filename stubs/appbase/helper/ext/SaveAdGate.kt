// Stand-in for the ad service (not rebuilt here): the ad shown before an image is saved. It shows nothing and
// runs the save at once.
package appbase.helper.ext

import android.app.Activity

/** The ad slot's name. */
fun getToText(): String = ""

fun saveImage(activity: Activity, slot: String, type: Int, block: () -> Unit) = block()
