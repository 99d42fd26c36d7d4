/*
 * Holds one Room database for cache entries, stored in the classx_cache file, and exposes
 * CacheDao. It is built when the companion first loads, so AppContextHolder.application must
 * already be set or the !! throws.
 */
package com.mitalia.classx.network.cache

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.context.AppContextHolder
import app.cache.db.CacheDao
import app.cache.db.CacheEntry

@Database(
    entities = [CacheEntry::class],
    version = 1,
    exportSchema = false
)
abstract class CacheDatabase : RoomDatabase() {
    abstract fun cacheDao(): CacheDao

    companion object {
        private val instance: CacheDatabase = Room.databaseBuilder(
            AppContextHolder.application!!,
            CacheDatabase::class.java,
            "classx_cache"
        ).build()

        fun getInstance(): CacheDatabase = instance
    }
}
