package com.zalrevia.dksekrgf.bsjdahke

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.androidx.utils.PlateInsideActivityUtil

/**
 * Base of the app's screens: sets the layout, then runs the view hooks, then the data hooks.
 */
abstract class BaseActivity : AppCompatActivity() {

    open fun getLayoutId(): Int = 0

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initFlashlight(savedInstanceState: Bundle?) {}

    open fun initData() {}

    open fun loadAdContainer() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        PlateInsideActivityUtil.getInstance().addActivity(this)
        initView(savedInstanceState)
        initFlashlight(savedInstanceState)
        initData()
        loadAdContainer()
    }

    override fun onDestroy() {
        super.onDestroy()
        PlateInsideActivityUtil.getInstance().finishActivity(this)
    }
}
