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
    val insertedId: MutableLiveData<Long> = MutableLiveData()

    /**
     * Created with the model and reused afterward, so every observer and queryFile share one
     * LiveData.
     */
    val file: MutableLiveData<FileEntity?> = MutableLiveData()

    //菜品识别只要这个结果（只要返回这一个字段就行了）
    val ingredientResult = MutableLiveData<IdentifyResult?>()

    //动物识别最终得到识别结果对象
    val animalResult = MutableLiveData<AnimalResult?>()

    //文本纠错最终得到纠错结果对象
    val ecnetResult = MutableLiveData<CorrectResult?>()

    //动物识别
    fun animalIdenty(accessToken: String, body: HashMap<String, String>) = launchJob {
        val response = withContext(Dispatchers.IO) {
            cameraRepository.animalIdenty(accessToken, body)
        }
        // A failed request stores null, so the view hears of it as well.
        animalResult.value = (response as? ApiResponse.Success)?.data
    }

    //文本纠错
    fun ecnetIdenty(accessToken: String, body: HashMap<String, String>) = launchJob {
        val response = withContext(Dispatchers.IO) {
            cameraRepository.ecnetIdenty(accessToken, body)
        }
        ecnetResult.value = (response as? ApiResponse.Success)?.data
    }

    //菜品识别
    fun ingredientIdenty(accessToken: String, body: HashMap<String, String>) = launchJob {
        val response = withContext(Dispatchers.IO) {
            cameraRepository.ingredientIdenty(accessToken, body)
        }
        ingredientResult.value = (response as? ApiResponse.Success)?.data
    }

    /**
     * Suspends in the caller's scope and returns the response directly, without posting it to any
     * LiveData.
     */
    suspend fun ecnetIdentyRequest(accessToken: String, body: HashMap<String, String>): ApiResponse<CorrectResult> {
        return cameraRepository.ecnetIdenty(accessToken, body)
    }

    /**
     * 插入文件
     */
    fun insertFile(file: FileEntity, keyEvent: String) = launchJob {
        // InsertFile.kt: the new row id goes to insertedId for the save events, the key to keyEvent for the others.
        insertFile(keyEvent, file)
        photoList.value = cameraRepository.getAllFiles()
    }

    /**
     * path is never read; the query always returns the full file list.
     */
    fun queryFileList(path: String? = null) = launchJob {
        photoList.value = cameraRepository.getAllFiles()
    }

    fun queryFile(id: Int) = launchJob {
        file.value = cameraRepository.getFileById(id)
    }

    fun deleteFile(file: FileEntity, keyEvent: String) = launchJob {
        cameraRepository.deleteFile(file)
        photoList.value = cameraRepository.getAllFiles()
        // The key event is posted only after the repository call returns, so observers see
        // it once the change is stored.
        this@CameraViewModel.keyEvent.value = keyEvent
    }

    fun updateFile(file: FileEntity, keyEvent: String) = launchJob {
        cameraRepository.updateFile(file)
        photoList.value = cameraRepository.getAllFiles()
        this@CameraViewModel.keyEvent.value = keyEvent
    }
}
