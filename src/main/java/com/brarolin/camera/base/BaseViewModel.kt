package com.brarolin.camera.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base of the camera view models: [launchJob] runs a block in the model's scope, which ends with the model.
 */
open class BaseViewModel : ViewModel() {

    /**
     * The job is cancelled when the model is cleared. Keep the returned Job to cancel it sooner.
     */
    fun launchJob(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)
}
