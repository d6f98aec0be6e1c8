/*
 * Room entity for one row of the file table, holding paths, URL, size, checksum, timestamps and
 * sync or download flags.
 */
package app.data.file

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "file")
class FileEntity {
    var type = 0
    var downloaded = false
    var priority = 0

    /**
     * An id of 0 lets Room generate one on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0
    var synced = false
    var localPath = ""
    var remoteUrl = ""
    var fileSize: Long? = 0L
    var updatedAt: Long? = 0L
    var checksum = ""
    var fileName = ""
}
