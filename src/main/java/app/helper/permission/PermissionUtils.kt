package app.helper.permission

import android.app.Activity
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import app.ad.util.AdUtils
import common.core.util.io.file.FileUtils
import common.ext.core.runOnActivity
import common.ext.core.runOnAttached
import core.permission.util.PermissionHelper
import kotlin.concurrent.thread

/**
 * The document screens' gates and helpers: actions that run only while their activity is alive, the storage
 * permission request, file copies, background tasks and the banner slot.
 */
object PermissionUtils {

    /** An action on [target], run by [runOnAttached] while the activity is alive. */
    abstract class PermissionAction<T : Activity>(val target: T) {
        abstract fun performAction(target: T)
    }

    fun <T : Activity> runOnAttached(activity: T, action: PermissionAction<T>) = activity.runOnAttached { action.performAction(activity) }

    fun runOnAttached(activity: Activity, block: () -> Unit) = activity.runOnAttached(block)

    fun runOnActivity(activity: Activity, block: () -> Unit) = activity.runOnActivity(block)

    fun getStoragePermissions(): Array<String> = PermissionHelper.getStoragePermissions()

    fun requestPermissions(activity: ComponentActivity, permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) =
        PermissionHelper.requestPermissions(activity, permissions, requestCode, onGranted)

    fun copy(src: String, dst: String) = FileUtils.copyFile(src, dst)

    fun downloadFile(src: String, dst: String) = copy(src, dst)

    fun runTask(block: () -> Unit) = thread { block() }

    fun addBanner(activity: Activity, container: FrameLayout) = AdUtils.prepareViewGroup(activity, container)
}
