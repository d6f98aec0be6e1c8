package core.permission.util

import android.Manifest
import android.app.Activity
import android.os.Build
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Asks for runtime permissions and runs the action once all of them are granted; when one is refused the action
 * does not run. The request code names the request (2 is the camera).
 */
object PermissionHelper {

    fun getCameraPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA)

    fun albumPermissions(): Array<String> = arrayOf(
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
    )

    fun runOnAttached(activity: Activity, block: () -> Unit) = common.ext.core.runOnAttached(activity, block)

    fun requestPermissions(activity: ComponentActivity, permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
            return
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "permission_$requestCode", ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            if (permissions.all { result[it] == true }) onGranted()
        }
        launcher.launch(permissions)
    }
}
