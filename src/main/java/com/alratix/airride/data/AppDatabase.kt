/*
 * Room database holding only the devices table; getDatabase builds it once per process, and
 * callers reach the table through deviceDao.
 */
package com.alratix.airride.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [DeviceEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun deviceDao(): DeviceDao

    companion object {
        @Volatile private var instance: AppDatabase? = null

        // One database per process.
        fun getDatabase(context: Context): AppDatabase = instance ?: synchronized(this) {
            // Checked again inside the lock, so two threads that both saw null build only one
            // database.
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "airride.db")
                .build()
                .also { instance = it }
        }
    }
}
