package core.dialog.common

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import app.ui.widget.confirm.ConfirmDialog

/**
 * Shows a newer version and its notes and, on confirm, downloads its package through the system's
 * download manager. A forced update ([mustUpdate] "1" or "true") can't be put off.
 */
class UpdateDialog(
    private val context: Context,
    private val versionId: String,
    versionBody: String,
    private val downloadUrl: String,
    mustUpdate: String
) {
    /**
     * Only "1" or "true", in any case, forces the update; any other value lets it be put off.
     */
    private val forced = mustUpdate == "1" || mustUpdate.equals("true", true)

    /**
     * !forced both sets the dialog flag and blocks back and outside taps, so a forced update can't
     * be dismissed.
     */
    private val dialog = ConfirmDialog(context, "发现新版本 V$versionId", versionBody, !forced, "立即更新").apply {
        setCancelable(!forced)
        setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
            override fun onClick() = download()
        })
    }

    /**
     * Saved as update-<versionId>.apk in the app's external Downloads folder, with a notice when
     * done; nothing here installs it.
     */
    private fun download() {
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
            .setTitle("V$versionId")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update-$versionId.apk")
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }

    fun show() = dialog.show()
}
