// Stand-in for the ad service (not rebuilt here): every ad slot stays empty.
package common.util.core

import android.app.Activity
import android.view.View

object AdManager {

    fun bindAd(activity: Activity, container: View) {}

    fun init(activity: Activity, show: Boolean) {}
}
