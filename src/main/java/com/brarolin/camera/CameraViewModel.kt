package com.brarolin.camera

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.common.network.IdentifyResult
import com.common.network.response.ApiResponse
import com.brarolin.camera.base.BaseViewModel
import data.db.bean.PhotoBean
import kotlinx.coroutines.launch
import java.util.HashMap

class CameraViewModel : BaseViewModel() {

    private var photoDao: MutableLiveData<PhotoBean>? =
        null

    /**
     * Created on first call and reused afterward, so every observer and queryFile share one
     * LiveData.
     */
    fun getPhotoDao(): MutableLiveData<PhotoBean> {
        if (photoDao == null) {
            photoDao = MutableLiveData()
        }
        return photoDao!!
    }

    fun updateFile(photoDaoBean: PhotoBean, keyEvent: String) {
        viewModelScope.launch {
            cameraRepository.updateCamera(photoDaoBean)
            // The key event is posted only after the repository update returns, so observers see
            // it once the change is stored. viewModelScope runs on the main dispatcher, which lets
            // value be set directly.
            getKeyEvent().value=keyEvent
        }
    }

    fun queryFile(id: Int) {
        viewModelScope.launch {
            getPhotoDao().value =cameraRepository.fetchCameraById(id)
        }
    }

    fun deleteFile(photoDaoBean: PhotoBean, keyEvent: String) {
        viewModelScope.launch {
            cameraRepository.insertCamera(photoDaoBean)
            getKeyEvent().value=keyEvent
        }
    }

    /**
     * Suspends in the caller's scope and returns the response directly, without posting it to any
     * LiveData.
     */
    suspend fun ecnetIdenty(access_token:String,body: HashMap<String, String>): ApiResponse<IdentifyResult> {
        return cameraRepository.fetchCameraList(access_token,body)
    }
}
