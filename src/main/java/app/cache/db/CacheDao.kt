/*
 * Room data access for the cache table: insert or replace, look up and delete entries by key.
 */
package app.cache.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CacheDao {

    /**
     * REPLACE overwrites an existing row with the same key.
     */
    @Insert(entity = CacheEntry::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertEntry(entry: CacheEntry): Long

    @Query(value = "select * from cache where `key`=:key")
    fun queryByKey(key: String): CacheEntry?

    @Delete(entity = CacheEntry::class)
    fun deleteEntry(entry: CacheEntry)

}
