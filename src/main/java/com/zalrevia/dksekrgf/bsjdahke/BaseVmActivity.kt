package com.zalrevia.dksekrgf.bsjdahke

import androidx.lifecycle.ViewModel

/**
 * A screen with a view model: the model is made by [createViewModel] on first use, which comes after the activity
 * has restored its saved state (a saved-state view model factory such as Koin's needs that).
 */
abstract class BaseVmActivity<VM : ViewModel?> : BaseActivity() {

    private val model: VM by lazy { createViewModel() }

    val viewModel: VM
        get() = model

    val mViewModel: VM
        get() = viewModel

    abstract fun createViewModel(): VM
}
