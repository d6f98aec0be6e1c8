// Stand-in for the ad service (not rebuilt here): the ad slot stays empty.
package app.common.core

import android.app.Activity
import android.widget.FrameLayout

object ViewGroupHelper {

    fun prepareViewGroup(activity: Activity, container: FrameLayout, type: Int) {}
}
