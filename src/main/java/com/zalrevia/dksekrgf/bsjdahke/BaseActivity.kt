/*
 * onCreate sets the layout, adds the screen to ActivityStackUtil's stack and then calls every hook
 * once in a fixed order; onDestroy takes it off again. The layout id comes down a chain,
 * getLayoutId to getLayoutRes to getLayoutResId, so a screen may override any link.
 */
package com.zalrevia.dksekrgf.bsjdahke

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.androidx.utils.ActivityStackUtil

/**
 * Base of the app's screens: sets the layout, then runs the view hooks, then the data hooks.
 * Each screen overrides the hooks it uses; the others do nothing.
 */
abstract class BaseActivity : AppCompatActivity() {

    open fun getLayoutId(): Int = getLayoutRes()

    open fun getLayoutRes(): Int = getLayoutResId()

    /**
     * The end of the chain: 0 unless a screen overrides this or an earlier link.
     */
    open fun getLayoutResId(): Int = 0

    open fun setStatusBarColor() {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initView() {}

    open fun initialize(savedInstanceState: Bundle?) {}

    open fun initViews() {}

    open fun initContent(savedInstanceState: Bundle?) {}

    open fun initFlashlight(savedInstanceState: Bundle?) {}

    open fun setupViews() {}

    open fun setupViews(savedInstanceState: Bundle?) {}

    open fun initTabs() {}

    open fun initTabContainers() {}

    open fun observeViewModel() {}

    open fun observeData() {}

    open fun initObservers() {}

    open fun readIntentData() {}

    open fun initData() {}

    open fun initData(savedInstanceState: Bundle?) {}

    open fun onInitData() {}

    open fun populateResult() {}

    open fun bindResults() {}

    open fun calculate() {}

    open fun initListener() {}

    open fun initListeners() {}

    open fun onStorageTap() {}

    open fun onEmptyHook() {}

    open fun loadAdContainer() {}

    open fun loadBanner() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before any hook runs, so the hooks can find their views.
        setContentView(getLayoutId())
        // Registered so that popAllActivity can finish this screen along with the others.
        ActivityStackUtil.getInstance().addActivity(this)
        setStatusBarColor()
        // Both overloads of initView, setupViews and initData run, so a screen overrides whichever
        // it needs; the bundle is null on a fresh start.
        initView(savedInstanceState)
        initView()
        initialize(savedInstanceState)
        initViews()
        initContent(savedInstanceState)
        initFlashlight(savedInstanceState)
        setupViews()
        setupViews(savedInstanceState)
        initTabs()
        initTabContainers()
        // Observers are in place before the data hooks start loading.
        observeViewModel()
        initObservers()
        readIntentData()
        initData()
        initData(savedInstanceState)
        // The saved document's screen reads its record's id in initData(Bundle?) and then loads it here.
        observeData()
        onInitData()
        populateResult()
        bindResults()
        calculate()
        // Listeners are set only after the data hooks, and the ad hooks run last.
        initListener()
        initListeners()
        onStorageTap()
        onEmptyHook()
        loadAdContainer()
        loadBanner()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Takes the screen off the stack so that popAllActivity no longer reaches it.
        ActivityStackUtil.getInstance().finishActivity(this)
    }
}
