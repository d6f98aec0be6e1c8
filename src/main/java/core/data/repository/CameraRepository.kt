package core.data.repository

import com.pelnovia.bean.AnimalResult
import com.pelnovia.bean.CorrectResult
import com.pelnovia.bean.IdentifyResult
import com.pelnovia.bean.response.ApiResponse
import com.tordalio.admseg.AppDatabase
import java.util.HashMap
import app.data.file.FileEntity
import app.data.api.repository.ApiRepository

class CameraRepository(val cameraRepositor: ApiRepository) {


    /**
     * The database instance is resolved on first use and then reused for every DAO call in this
     * repository.
     */
    val serviceLazy = lazy {
        AppDatabase.getInstance()
    }


    fun getService(): AppDatabase {
        return serviceLazy.value
    }

    /**
     * Returns the id assigned by the insert, which lets a caller later read the same row back
     * through fetchCameraById.
     */
    suspend fun insertCameraAndGetId(fileEntity: FileEntity): Long {
        return getService().photoDao().insert(fileEntity)
    }

    /**
     * The id is an Int here while insertCameraAndGetId yields a Long, so callers must narrow the
     * returned id.
     */
    suspend fun fetchCameraById(id: Int): FileEntity? {
        return getService().photoDao().findById(id)
    }

    /**
     * Network calls go straight to ApiRepository. Only the photo queries touch the local database.
     */
    suspend fun postCameraRequest(path: String, headers: HashMap<String, String>): ApiResponse<IdentifyResult> {
        val result =
            cameraRepositor.ingredientLicense(path, headers)
        return result
    }

    suspend fun getAllCameras(): List<FileEntity> {
        return getService().photoDao().getAll()
    }

    suspend fun insertCamera(camera: FileEntity) {
        getService().photoDao().insert(camera)
    }

    suspend fun updateCamera(camera: FileEntity) {
        getService().photoDao().update(camera)
    }

    suspend fun deleteCamera(camera: FileEntity) {
        getService().photoDao().delete(camera)
    }


    suspend fun fetchCameraList(path: String, params: HashMap<String, String>): ApiResponse<CorrectResult> {
        val result = cameraRepositor.ecnetIdenty(path, params)
        return result
    }

    suspend fun fetchCameraStatus(path: String, params: HashMap<String, String>): ApiResponse<AnimalResult> {
        val result = cameraRepositor.animalLicense(path, params)
        return result
    }

}
