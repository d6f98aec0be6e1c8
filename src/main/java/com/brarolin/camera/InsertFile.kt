package com.brarolin.camera

import app.data.file.FileEntity

suspend fun CameraViewModel.insertFile(keyEvent:String,file: FileEntity){
    when(keyEvent){
        // These events publish the insert result; all others publish the event key itself
        "save_id_insert","complate_insert_flod","save_tensile_insert"->{
            insertedId.value = cameraRepository.insertFileAndGetId(file)
        }
        else->{
            // The insert still runs for other events, but its returned id is discarded before the
            // key is published.
            cameraRepository.insertFileAndGetId(file)
            this.keyEvent.value = keyEvent
        }
    }
}
