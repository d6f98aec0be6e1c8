package com.brarolin.camera

import androidx.lifecycle.MutableLiveData
import com.pelnovia.bean.AnimalResult
import com.pelnovia.bean.CorrectResult
import com.pelnovia.bean.IdentifyResult
import com.pelnovia.bean.response.ApiResponse
import com.brarolin.camera.base.BaseViewModel
import app.data.file.FileEntity
import core.data.repository.CameraRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * 自定相机的管理
 * Every LiveData is made with the model and kept for its life, so an observer attached once sees every result.
 */
class CameraViewModel(val cameraRepository: CameraRepository) : BaseViewModel() {

    val fileNames: MutableLiveData<List<String>> = MutableLiveData()
    val photoList: MutableLiveData<List<FileEntity>> = MutableLiveData()
    val keyEvent: MutableLiveData<String> = MutableLiveData()
    val fileSize: MutableLiveData<Long> = MutableLiveData()

    /**
     * Created with the model and reused afterward, so every observer and queryFile share one
     * LiveData.
     */
    val photoDao: MutableLiveData<FileEntity?> = MutableLiveData()

    //菜品识别只要这个结果（只要返回这一个字段就行了）
    val ingredientResult = MutableLiveData<IdentifyResult?>()

    //动物识别最终得到识别结果对象
    val animalResult = MutableLiveData<AnimalResult?>()

    //植物识别最终得到识别结果对象
    val ecnetResult = MutableLiveData<CorrectResult?>()

    //动物识别
    fun animalIdenty(access_token: String, body: HashMap<String, String>) = launchJob {
        val ec = withContext(Dispatchers.IO) {
            cameraRepository.fetchCameraStatus(access_token, body)
        }
        // A failed request stores null, so the view hears of it as well.
        animalResult.value = (ec as? ApiResponse.Success)?.data
    }

    //植物识别
    fun ecnetIdenty(access_token: String, body: HashMap<String, String>) = launchJob {
        val ec = withContext(Dispatchers.IO) {
            cameraRepository.fetchCameraList(access_token, body)
        }
        ecnetResult.value = (ec as? ApiResponse.Success)?.data
    }

    //菜品识别
    fun ingredientIdenty(access_token: String, body: HashMap<String, String>) = launchJob {
        val ec = withContext(Dispatchers.IO) {
            cameraRepository.postCameraRequest(access_token, body)
        }
        ingredientResult.value = (ec as? ApiResponse.Success)?.data
    }

    /**
     * Suspends in the caller's scope and returns the response directly, without posting it to any
     * LiveData.
     */
    suspend fun ecnetIdentyRequest(access_token: String, body: HashMap<String, String>): ApiResponse<CorrectResult> {
        return cameraRepository.fetchCameraList(access_token, body)
    }

    /**
     * 插入文件
     */
    fun insertFile(photoDaoBean: FileEntity, keyEvent: String) = launchJob {
        // InsertFile.kt: the new row id goes to fileSize for the save events, the key to keyEvent for the others.
        insertFile(keyEvent, photoDaoBean)
        photoList.value = cameraRepository.getAllCameras()
    }

    /**
     * path is never read; the query always returns the full file list.
     */
    fun queryFileList(path: String? = null) = launchJob {
        photoList.value = cameraRepository.getAllCameras()
    }

    fun queryFile(id: Int) = launchJob {
        photoDao.value = cameraRepository.fetchCameraById(id)
    }

    fun deleteFile(photoDaoBean: FileEntity, keyEvent: String) = launchJob {
        cameraRepository.deleteCamera(photoDaoBean)
        photoList.value = cameraRepository.getAllCameras()
        // The key event is posted only after the repository call returns, so observers see
        // it once the change is stored.
        this@CameraViewModel.keyEvent.value = keyEvent
    }

    fun updateFile(photoDaoBean: FileEntity, keyEvent: String) = launchJob {
        cameraRepository.updateCamera(photoDaoBean)
        photoList.value = cameraRepository.getAllCameras()
        this@CameraViewModel.keyEvent.value = keyEvent
    }
}
