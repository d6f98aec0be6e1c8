package com.brarolin.camera

import com.pelnovia.bean.IdentifyResult
import com.pelnovia.bean.response.ApiResponse
import java.util.HashMap

/**
 * Passes token and body straight to the repository's ingredient recognition and returns its response without checking
 * it.
 */
suspend fun CameraViewModel.ingredientIdentyRequest(accessToken: String, body: HashMap<String, String>): ApiResponse<IdentifyResult> {
    return cameraRepository.ingredientIdenty(accessToken,body)
}
