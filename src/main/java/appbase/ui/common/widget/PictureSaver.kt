package appbase.ui.common.widget

import android.content.Context
import com.dh.box.juneng.R
import core.common.util.FileUtil
import java.io.File

/**
 * Where a picture is saved to the album: the app's folder in the shared Pictures folder (made if missing).
 */
object PictureSaver {

    fun save(context: Context, name: String): File {
        val dir = File(FileUtil.getPicturesDir(), context.getString(R.string.app_name))
        dir.mkdirs()
        return File(dir, name)
    }
}
