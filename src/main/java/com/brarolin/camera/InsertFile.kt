package com.brarolin.camera

import app.data.file.FileEntity

suspend fun CameraViewModel.insertFile(keyEvent:String,photoDaoBean: FileEntity){
    when(keyEvent){
        // These events publish the insert result; all others publish the event key itself
        "save_id_insert","complate_insert_flod","save_tensile_insert"->{
            fileSize.value = cameraRepository.insertCameraAndGetId(photoDaoBean)
        }
        else->{
            // The insert still runs for other events, but its returned id is discarded before the
            // key is published.
            cameraRepository.insertCameraAndGetId(photoDaoBean)
            this.keyEvent.value = keyEvent
        }
    }
}
