/*
 * Declares a Room database holding FileEntity rows and hands out one lazily built instance through
 * getInstance, which needs MainApplication.contextHolder set before the first call.
 */
package com.tordalio.admseg

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.adoapef.dkamdamsg.MainApplication

import app.data.file.FileEntity
import app.data.file.FileDao

@Database(entities = [FileEntity::class], exportSchema = false, version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun fileDao(): FileDao

    companion object {
        private var instance: AppDatabase? = null

        /**
         * Synchronized so that concurrent first calls build only one database; every later call
         * returns the cached instance.
         */
        @Synchronized
        fun getInstance(): AppDatabase {
            if (instance == null) {
                instance = Room.databaseBuilder(
                    MainApplication.contextHolder!!.getContextProvider(),
                    AppDatabase::class.java,
                    "_APP_DATABASE"
                )
                    .addCallback(object : Callback() {
                        // Only delegates to the base callback, so creating the database runs no
                        // extra setup.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                        }
                    })
                    .build()
            }
            return instance!!
        }
    }
}
