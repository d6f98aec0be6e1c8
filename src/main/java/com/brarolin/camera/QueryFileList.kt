/*
 * Loads the repository's file list into photoList, replacing its previous value.
 */
package com.brarolin.camera

suspend fun CameraViewModel.queryFileList(){
    photoList.value = cameraRepository.getAllFiles()
}
