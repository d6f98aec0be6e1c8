package com.zalrevia.dksekrgf.bsjdahke

import androidx.lifecycle.ViewModel

/**
 * A screen with a view model: the model is made by [createViewModel] on first use, in the hooks, once the
 * activity's own onCreate has run (a saved-state factory, such as Koin's, needs that).
 */
abstract class BaseVmActivity<VM : ViewModel?> : BaseActivity() {

    private var model: VM? = null

    /**
     * The model is made once and kept. A null result is not kept, so createViewModel is called
     * again next time.
     */
    val viewModel: VM
        get() = model ?: createViewModel().also { model = it }

    val mViewModel: VM
        get() = viewModel

    abstract fun createViewModel(): VM
}
