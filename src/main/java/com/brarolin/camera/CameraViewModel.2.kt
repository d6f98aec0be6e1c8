package com.brarolin.camera

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelnovia.bean.AnimalResult
import com.pelnovia.bean.CorrectResult
import com.pelnovia.bean.IdentifyResult
import com.pelnovia.bean.net.ApiResponse
import com.brarolin.camera.base.BaseViewModel
import app.data.file.FileEntity
import core.data.repository.CameraRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 自定相机的管理
 */
class CameraViewModel(private val cameraRepository: CameraRepository) : BaseViewModel() {

    var fileNames: MutableLiveData<List<String>> = MutableLiveData()
        private set
    var photoList: MutableLiveData<List<FileEntity>> = MutableLiveData()
    var keyEvent: MutableLiveData<String> = MutableLiveData()
    var fileSize: MutableLiveData<Long> = MutableLiveData()
    var photoDao: MutableLiveData<FileEntity> = MutableLiveData()

    //菜品识别只要这个结果（只要返回这一个字段就行了）
    val ingredientResult = MutableLiveData<IdentifyResult?>()

    //动物识别最终得到识别结果对象
    val animalResult = MutableLiveData<AnimalResult?>()

    //植物识别最终得到识别结果对象
    val ecnetResult = MutableLiveData<CorrectResult?>()

    //动物识别
    fun animalIdenty(access_token: String, body: HashMap<String, String>) = launchJob {
        val ec = withContext(Dispatchers.IO) {
            cameraRepository.animalIdenty(access_token, body)
        }
        // Only a Success result is stored; on any other response animalResult keeps its previous
        // value, so the view gets no signal for a failed request.
        if (ec is ApiResponse.Success) {
            val value =ec.data
            animalResult.value = value
        }
    }

    //植物识别
    fun ecnetIdenty(access_token: String, body: HashMap<String, String>) = launchJob {
        val ec = withContext(Dispatchers.IO) {
            cameraRepository.ecnetIdenty(access_token, body)
        }
        if (ec is ApiResponse.Success) {
            ecnetResult.value = ec.data
        }
    }

    //菜品识别
    fun ingredientIdenty(access_token: String, body: HashMap<String, String>) = launchJob {
        val ec = withContext(Dispatchers.IO) {
            cameraRepository.ingredientIdenty(access_token, body)
        }
        if (ec is ApiResponse.Success) {
            ingredientResult.value = ec.data

        }
    }

    /**
     * 插入文件
     */
    fun insertFile(photoDaoBean: FileEntity, keyEvent: String) = launchJob {
        // Swapping in a new LiveData object means observers still attached to the old keyEvent and
        // fileSize never see later posts; a view has to read and observe these properties again
        // after this call.
        this@CameraViewModel.keyEvent = MutableLiveData()
        fileSize = MutableLiveData()
        viewModelScope.launch {
            cameraRepository.insertTaskFile(photoDaoBean)
            // photoList is replaced by the object the repository returns, not updated in place, so
            // observers of the previous photoList get no new list.
            photoList = cameraRepository.queryFileList()
            // postValue, not setValue, so the value is delivered on the main thread; it is posted
            // only after the insert and the re-query have finished.
            this@CameraViewModel.keyEvent.postValue(keyEvent)
        }

    }

    /**
     * path is never read; the query always returns the full file list.
     */
    fun queryFileList(path: String? = null) = launchJob {
        viewModelScope.launch {
            photoList = cameraRepository.queryFileList()
        }

    }

    fun queryFile(id: Int) = launchJob {
        // photoDao is set to an empty LiveData first, then replaced again when the query returns,
        // so a view observing either object misses the queried file.
        photoDao = MutableLiveData()
        viewModelScope.launch {
            photoDao = cameraRepository.queryFile(id)
        }

    }


    fun deleteFile(photoDaoBean: FileEntity, keyEvent: String) = launchJob {
        this@CameraViewModel.keyEvent = MutableLiveData()
        viewModelScope.launch {
            cameraRepository.deleteFile(photoDaoBean)
            photoList = cameraRepository.queryFileList()
            this@CameraViewModel.keyEvent.postValue(keyEvent)
        }

    }

    fun updateFile(photoDaoBean: FileEntity, keyEvent: String) = launchJob {
        this@CameraViewModel.keyEvent = MutableLiveData()
        viewModelScope.launch {
            cameraRepository.updateFile(photoDaoBean)
            photoList = cameraRepository.queryFileList()
            this@CameraViewModel.keyEvent.postValue(keyEvent)
        }

    }


}
