package com.adoapef.dkamdamsg

import android.app.Application
import android.content.Context
import app.data.api.repository.ApiRepository
import com.brarolin.camera.CameraViewModel
import core.data.repository.CameraRepository
import com.brarolin.camera.FeedbackViewModel
import com.umeng.analytics.MobclickAgent
import core.data.repository.FeedbackRepository
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * The application: holds the process-wide context that stores, loaders and clients read, and
 * starts Koin, which makes the screens' view models.
 */
class MainApplication : Application() {

    fun getContextProvider(): Context = this

    /** Starts Umeng analytics; the start screen calls it once the user has agreed. */
    fun initUmeng() {
        MobclickAgent.setCatchUncaughtExceptions(true)
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, before Koin starts, so anything that reads MainApplication.context from here
        // on finds it.
        contextHolder = this
        // An application made again in the same process (as the test host does) starts Koin afresh.
        stopKoin()
        startKoin {
            androidContext(this@MainApplication)
            modules(appModule)
        }
    }

    companion object {
        @JvmField
        var contextHolder: MainApplication? = null

        @JvmStatic
        fun getContextHolder(): MainApplication = contextHolder!!

        val context: Context
            get() = contextHolder!!

        val appModule = module {
            // A single CameraRepository is shared by every CameraViewModel, while each
            // FeedbackViewModel builds its own repository.
            single { CameraRepository(ApiRepository()) }
            viewModel { CameraViewModel(get()) }
            viewModel { FeedbackViewModel(FeedbackRepository(ApiRepository())) }
        }
    }
}
