/*
 * Room data access for the file table, letting callers read every row or one row by id, and
 * insert, update or delete FileEntity rows as suspend calls.
 */
package app.data.file

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface FileDao {
    @Query("SELECT * FROM file")
    suspend fun getAll(): List<FileEntity>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM file WHERE id = :id")
    suspend fun findById(id: Int): FileEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(entity: FileEntity): Long

    /**
     * Update and delete find the row by its primary key id. With IGNORE, an insert that clashes
     * leaves the stored row as it is and returns -1.
     */
    @Update
    suspend fun update(entity: FileEntity)

    @Delete
    suspend fun delete(entity: FileEntity)
}
