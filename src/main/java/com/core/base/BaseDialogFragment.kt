package com.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A dialog fragment showing [getLayoutId], set up by [initView] once its view exists; [clearViews] drops what a
 * subclass kept of the view when the view goes.
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract fun getLayoutId(): Int

    open fun initView(v: View, savedInstanceState: Bundle?) {}

    open fun clearViews() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = initView(view, savedInstanceState)

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs after the view is gone. A subclass drops its view references here.
        clearViews()
    }

    /**
     * The tag is the class's simple name, so findFragmentByTag with that name finds the shown
     * dialog.
     */
    fun show(fm: FragmentManager) = show(fm, javaClass.simpleName)
}
