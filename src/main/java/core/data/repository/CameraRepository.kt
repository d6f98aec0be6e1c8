package core.data.repository

import com.pelnovia.bean.AnimalResult
import com.pelnovia.bean.CorrectResult
import com.pelnovia.bean.IdentifyResult
import com.pelnovia.bean.response.ApiResponse
import com.tordalio.admseg.AppDatabase
import java.util.HashMap
import app.data.file.FileEntity
import app.data.api.repository.ApiRepository

class CameraRepository(val apiRepository: ApiRepository) {


    /**
     * The database instance is resolved on first use and then reused for every DAO call in this
     * repository.
     */
    val databaseLazy = lazy {
        AppDatabase.getInstance()
    }


    fun getDatabase(): AppDatabase {
        return databaseLazy.value
    }

    /**
     * Returns the id assigned by the insert, which lets a caller later read the same row back
     * through getFileById.
     */
    suspend fun insertFileAndGetId(fileEntity: FileEntity): Long {
        return getDatabase().fileDao().insert(fileEntity)
    }

    /**
     * The id is an Int here while insertFileAndGetId yields a Long, so callers must narrow the
     * returned id.
     */
    suspend fun getFileById(id: Int): FileEntity? {
        return getDatabase().fileDao().findById(id)
    }

    /**
     * Network calls go straight to ApiRepository. Only the photo queries touch the local database.
     */
    suspend fun ingredientIdenty(accessToken: String, body: HashMap<String, String>): ApiResponse<IdentifyResult> {
        return apiRepository.ingredientIdenty(accessToken, body)
    }

    suspend fun getAllFiles(): List<FileEntity> {
        return getDatabase().fileDao().getAll()
    }

    suspend fun insertFile(file: FileEntity) {
        getDatabase().fileDao().insert(file)
    }

    suspend fun updateFile(file: FileEntity) {
        getDatabase().fileDao().update(file)
    }

    suspend fun deleteFile(file: FileEntity) {
        getDatabase().fileDao().delete(file)
    }


    suspend fun ecnetIdenty(accessToken: String, body: HashMap<String, String>): ApiResponse<CorrectResult> {
        return apiRepository.ecnetIdenty(accessToken, body)
    }

    suspend fun animalIdenty(accessToken: String, body: HashMap<String, String>): ApiResponse<AnimalResult> {
        return apiRepository.animalIdenty(accessToken, body)
    }

}
