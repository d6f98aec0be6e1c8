package common.utils.tools

import android.os.Environment
import java.io.File

/** The shared storage root, under which exported pages and PDFs go in a folder named after the app. */
object StoragePaths {
    /**
     * Direct files here need storage permission and, from Android 10, scoped storage rules.
     */
    fun getRootDir(): File = Environment.getExternalStorageDirectory()
}
