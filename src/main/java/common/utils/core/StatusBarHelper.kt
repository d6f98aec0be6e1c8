package common.utils.core

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Transparent status bar over the screen, with the title bar moved down below it.
 */
object StatusBarHelper {

    /**
     * titleBar pads the given view by the status bar's height; init() applies it.
     */
    fun fitTitleBar(activity: Activity, titleBar: View) {
        ImmersionBar.with(activity).titleBar(titleBar).init()
    }

    /**
     * darkFont true gives dark status bar icons, for light backgrounds.
     */
    fun setLightStatusBar(activity: Activity, darkFont: Boolean) {
        ImmersionBar.with(activity).statusBarDarkFont(darkFont).init()
    }
}
