package com.brarolin.camera

import com.pelnovia.bean.AnimalResult
import com.pelnovia.bean.response.ApiResponse
import java.util.HashMap

/**
 * Delegates to the repository's animal recognition; the token and body go through unchanged and
 * the response is returned as is.
 */
suspend fun CameraViewModel.animalIdentyRequest(accessToken: String, body: HashMap<String, String>): ApiResponse<AnimalResult> {
    return cameraRepository.animalIdenty(accessToken,body)
}
