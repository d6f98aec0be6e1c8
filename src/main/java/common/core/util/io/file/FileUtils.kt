package common.core.util.io.file

import android.content.Context
import android.os.Environment
import com.adoapef.dkamdamsg.MainApplication
import java.io.File

/**
 * Files in the app's own picture folder (app storage, no permission needed): new files by name, copies and reads.
 */
object FileUtils {

    fun createFile(context: Context, name: String): File {
        // getExternalFilesDir is null while shared storage is unavailable; then app-internal
        // storage is used.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "Pictures")
        dir.mkdirs()
        // Only the folder is created; the file is made by whoever writes it.
        return File(dir, name)
    }

    fun createImageFile(context: Context, name: String): File = createFile(context, name)

    fun readFileBytes(path: String): ByteArray = File(path).readBytes()

    fun copyFile(src: String?, dst: String) {
        // A null source copies nothing, and an existing target is overwritten.
        File(src ?: return).copyTo(File(dst), overwrite = true)
    }
}

fun createPhotoFile(name: String): File = FileUtils.createFile(MainApplication.context, name)
