// Stand-in for the ad service (not rebuilt here): the dialogs' ad containers stay empty.
package app.common.ext

import android.app.Activity
import android.view.ViewGroup

fun prepareViewGroup(activity: Activity, container: ViewGroup, type: Int) {}
