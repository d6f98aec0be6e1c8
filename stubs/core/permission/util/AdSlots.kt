// Stand-in for the ad service (not rebuilt here): the picker's ad corner stays empty.
package core.permission.util

import android.app.Activity
import android.widget.FrameLayout

fun PermissionHelper.bindScreenRoundCorner(activity: Activity, container: FrameLayout) {}
