/*
 * Subclasses supply a layout through getLayoutId or getLayoutResId, and one of them must be
 * overridden because the default 0 is not a layout that onCreateView can inflate. Once the view
 * exists, onViewCreated runs the hooks in one fixed order, with view set-up first and data after.
 * onDestroyView runs the two cache hooks after the superclass has torn the view down.
 */
package com.zalrevia.dksekrgf.bsjdahke

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments: inflates the layout, then runs the view hooks, then the data hooks.
 * Each fragment overrides the hooks it uses; the others do nothing.
 */
abstract class BaseFragment : Fragment() {

    open fun getLayoutId(): Int = getLayoutResId()

    open fun getLayoutResId(): Int = 0

    open fun initViews() {}

    open fun bindButtons() {}

    open fun setupDigitButtons() {}

    open fun bindClickListeners() {}

    open fun setupConversionButtons() {}

    open fun setupViews() {}

    open fun initData() {}

    open fun onViewAttached() {}

    open fun onLoadDone() {}

    open fun onEmptyHook() {}

    open fun clearViewCache() {}

    open fun clearFindViewByIdCache() {}

    /**
     * The view is inflated without attaching it, since the fragment manager adds it to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindButtons()
        setupDigitButtons()
        bindClickListeners()
        setupConversionButtons()
        setupViews()
        initData()
        onViewAttached()
        onLoadDone()
        onEmptyHook()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        clearFindViewByIdCache()
    }
}
