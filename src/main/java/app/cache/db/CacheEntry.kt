/*
 * Room row for the cache table, keyed by a string, holding bytes and a timestamp.
 */
package app.cache.db

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cache")
class CacheEntry {
    @NonNull
    @PrimaryKey(autoGenerate = false)
    var key: String = ""

    var data: ByteArray? = null

    var timestamp: Long = 0
}
