// Stand-in for the ad service (not rebuilt here): the result screen's ad container stays empty.
package app.ext.common

import android.app.Activity
import android.widget.FrameLayout

fun addFragment(activity: Activity, container: FrameLayout) {}
