package com.zalrevia.dksekrgf.bsjdahke

import android.os.Bundle
import androidx.lifecycle.ViewModel

/**
 * A screen with a view model: the model is made by [createViewModel] before the hooks run.
 */
abstract class BaseVmActivity<VM : ViewModel?> : BaseActivity() {

    private var model: VM? = null

    @Suppress("UNCHECKED_CAST")
    val viewModel: VM
        get() = model as VM

    val mViewModel: VM
        get() = viewModel

    abstract fun createViewModel(): VM

    override fun onCreate(savedInstanceState: Bundle?) {
        model = createViewModel()
        super.onCreate(savedInstanceState)
    }
}
