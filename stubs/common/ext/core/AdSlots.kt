// Stand-in for the ad service (not rebuilt here): the ad containers are left empty.
package common.ext.core

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout

fun Activity.loadAd(container: FrameLayout) {}

fun Activity.fillContainer(container: FrameLayout) {}

fun Activity.showGuide(container: FrameLayout) {}

fun Activity.showAd(container: FrameLayout) {}

fun setupContainer(activity: Activity, container: ViewGroup) {}

fun applyTopInset(activity: Activity, container: FrameLayout) {}

fun Activity.showBanner(container: FrameLayout) {}
