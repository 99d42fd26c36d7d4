package app.cache.db

import com.mitalia.classx.network.cache.CacheDatabase
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object CacheManager {

    /**
     * 跟进指定的key去保存缓存内容和缓存时间
     *
     * @param <T> 缓存类型
     */
    fun <T> put(key: String, any: T, timestamp: Long) {
        val entry = CacheEntry()
        entry.key = key
        entry.timestamp = timestamp
        // A failed serialization stores an empty array, which get later reads back as null.
        entry.data = serialize(any)
        CacheDatabase.getInstance().cacheDao().insertEntry(entry)
    }

    /**
     * 通过指定的key去获取缓存内容
     *
     * @param <T> 缓存类型
     */
    operator fun <T> get(key: String): T? {
        //get the db cache
        val entry = CacheDatabase.getInstance().cacheDao().queryByKey(key)
                ?: return null
        //if the entry has no data
        val data = entry.data ?: return null
        //if cache has timeout just remove this cache
        if (isExpired(entry.timestamp)) {
            // Expired rows are removed lazily on read, not by a sweep.
            remove(key)
            return null
        }
        //return the cache object
        return deserialize(data) as? T
    }

    // check if this cache item is expired already (older than one week)
    fun isExpired(timeStamp: Long): Boolean {
        // 604800000 ms = 7 days × 24 h × 3600 s × 1000.
        return System.currentTimeMillis() - timeStamp > 604800000L
    }

    /**
     * 移除指定的key
     */
    fun remove(key: String) {
        val entry = CacheEntry()
        entry.key = key
        CacheDatabase.getInstance().cacheDao().deleteEntry(entry)
    }

    /**
     * Convert object to byte array that can be saved in sqlite database
     */
    fun <T> serialize(any: T): ByteArray {
        // Failures are printed and swallowed; callers see an empty array, never an exception.
        var out: ByteArrayOutputStream? = null
        var oos: ObjectOutputStream? = null
        try {
            out = ByteArrayOutputStream()
            oos = ObjectOutputStream(out)
            oos.writeObject(any)
            oos.flush()
            return out.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            out?.close()
            oos?.close()
        }
        return ByteArray(0)
    }

    /**
     * restore object from the saved byte array
     */
    fun deserialize(data: ByteArray): Any? {
        // Corrupt or empty bytes make readObject throw, caught here to return null.
        var ois: ObjectInputStream? = null
        var bais: ByteArrayInputStream? = null
        try {
            bais = ByteArrayInputStream(data)
            ois = ObjectInputStream(bais)
            return ois.readObject()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            bais?.close()
            ois?.close()
        }
        return null
    }

}
