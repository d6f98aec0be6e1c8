package core.permission.util

import android.Manifest
import android.app.Activity
import android.os.Build
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.ui.dialog.PermissionTipDialog
import common.core.util.io.file.FileUtils
import common.ext.core.runOnAttached as attachedGate
import kotlin.concurrent.thread

/**
 * Asks for runtime permissions and runs the action once all of them are granted; when one is refused the action
 * does not run and a tip saying what the permission is for is shown. The request code names the request (2 is the
 * camera, 1 storage).
 */
object PermissionHelper {

    fun getCameraPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA)

    fun cameraPermissions() = getCameraPermissions()

    /** Reading the photo album: READ_MEDIA_IMAGES from Android 13, the storage pair before. */
    fun getStoragePermissions(): Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun storagePermissions() = getStoragePermissions()

    /** Runs [block] only while the activity is alive. */
    fun runWithCheck(activity: Activity, block: () -> Unit) = attachedGate(activity, block)

    /**
     * Same as runWithCheck.
     */
    fun runOnAttached(activity: Activity, block: () -> Unit) = attachedGate(activity, block)

    /** Runs [block] off the main thread while the activity is alive. */
    fun runAsync(activity: Activity, block: () -> Unit) = attachedGate(activity) { thread { block() } }

    fun copyFile(src: String?, dst: String) = FileUtils.copyFile(src, dst)

    /**
     * One permission only, unlike getStoragePermissions, which also asks write before Android 13.
     */
    fun albumPermissions(): Array<String> = arrayOf(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * If everything is already granted, onGranted runs at once and no launcher is registered.
     */
    fun requestPermissions(activity: ComponentActivity, permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
            return
        }
        // Declared first so the result callback can unregister its own launcher.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // Registered without a lifecycle owner, so it works at any time but must be unregistered
        // by hand, which the callback does first.
        launcher = activity.activityResultRegistry.register(
            "permission_$requestCode", ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            // All asked permissions must be granted; a missing entry counts as refused, and the
            // tip gets requestCode.
            if (permissions.all { result[it] == true }) onGranted() else PermissionTipDialog(activity, requestCode).show()
        }
        launcher.launch(permissions)
    }
}
