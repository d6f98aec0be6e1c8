package common.storage.file.helper

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * New files in the app's own pictures folder.
 */
object FileHelper {

    fun createFile(context: Context, name: String): File {
        // This falls back to internal storage while shared storage is unavailable. Only the folder
        // is created.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "pictures")
        dir.mkdirs()
        return File(dir, name)
    }
}
