package com.adoapef.dkamdamsg

import android.app.Application
import android.content.Context

/**
 * The application: holds the process-wide context that stores, loaders and clients read.
 */
class MainApplication : Application() {

    fun getContextProvider(): Context = this

    override fun onCreate() {
        super.onCreate()
        contextHolder = this
    }

    companion object {
        @JvmField
        var contextHolder: MainApplication? = null

        @JvmStatic
        fun getContextHolder(): MainApplication = contextHolder!!

        val context: Context
            get() = contextHolder!!
    }
}
