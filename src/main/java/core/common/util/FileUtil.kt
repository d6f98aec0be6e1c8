/*
 * Both folder getters return shared-storage paths from Environment, and getFilePath maps a Uri to
 * a path according to its scheme.
 */
package core.common.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * The shared pictures folder, and the file path behind a picture's Uri.
 */
object FileUtil {

    fun getStorageDir(): File = Environment.getExternalStorageDirectory()

    fun getPicturesDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

    fun getFilePath(context: Context, uri: Uri?): String? = when (uri?.scheme) {
        ContentResolver.SCHEME_FILE -> uri.path
        // A content Uri is looked up through its DATA column. The result is null when the query
        // returns null or finds no row, and also for any other scheme or a null Uri.
        ContentResolver.SCHEME_CONTENT -> context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
        else -> null
    }
}
