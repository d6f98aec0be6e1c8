// Stand-in for the ad service (not rebuilt here): the ad container is left empty.
package app.ad.util

import android.app.Activity
import android.view.ViewGroup

object AdUtils {
    fun prepareViewGroup(activity: Activity, container: ViewGroup, type: Int = 0) {}
}
