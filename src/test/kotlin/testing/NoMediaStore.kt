package testing

import android.database.Cursor
import android.net.Uri
import server.MediaStoreProvider

/** A media provider whose query fails, as a device's may: it answers null. */
class NoMediaStore : MediaStoreProvider() {
    /**
     * Null stands for a failed query, so code reading media must handle it.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor? = null
}
