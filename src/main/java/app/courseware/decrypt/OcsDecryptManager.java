/*
 * Loads a lesson's courseware and makes it playable. It picks between a locally kept decrypted
 * model and a fresh download, decrypts through the HJDecrypt wrapper, parses the plaintext into a
 * CoursewareModel and fills each playlist's content from the cache or by HTTP GET. The state this
 * class keeps sits in two stores reached through static helpers: cacheValue writes to PrefsHelper,
 * getCachedValue falls back to DecryptCache, and removeFromCache clears both. Most keys are
 * Md5Utils.md5Hex16 hashes of fileId and lessonId, sometimes with the device ID or a fixed prefix
 * added, so the writer and the reader must build them the same way. Online calls compare the kept
 * Last-Modified version with a HEAD response before choosing the kept copy or the network, and the
 * inner DecryptCallbackImpl gives CoursewareDecryptor the public key, the decryption and the user
 * sign; errors are returned as nonzero status or errorCode values, not thrown.
 */
package app.courseware.decrypt;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.restvolley.webapi.RestVolleyResponse;
import com.mitalia.makerx.hjdecrypt.sdk.HJDecrypt;
import com.mitalia.makerx.hjdecrypt.sdk.model.JNIDecryptModel;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;
import com.mitalia.makerx.ocs.decrypt.model.HostType;
import com.mitalia.makerx.ocs.decrypt.model.M3u8Model;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptData;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptModel;

import app.base.AppConfig;
import app.api2.OcsDecryptApi;
import app.api2.SignApi;
import app.host.HostUrls;
import app.util2.DecryptCache;
import app.util2.FileUtil2;
import app.util2.HttpHelper;
import app.util2.PrefsHelper;
import app.util2.ReportClient;
import app.util2.ReportUtil;
import app.util.Md5Utils;

import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OcsDecryptManager {
    /**
     * Shared instance that getInstance creates lazily; it is public, so other code can also read
     * or replace it directly.
     */
    public static OcsDecryptManager ins;
    /**
     * Optional signer that DecryptCallbackImpl.getUserSign uses; while it is null, that method
     * returns null.
     */
    public SignApi userSignProvider;

    /**
     * The first call creates the instance, and later calls return the same one.
     */
    public static OcsDecryptManager getInstance() {
        if (ins == null) {
            ins = new OcsDecryptManager();
        }

        return ins;
    }

    public void setBaseUrl(String baseUrl) {
        HostUrls.setApiHost(baseUrl);
    }

    /**
     * Deletes the key from both the disk cache and prefs, so a later getCachedValue finds it in
     * neither.
     */
    public static void removeFromCache(String key) {
        DecryptCache diskLruCache = DecryptCache.forDefault(AppConfig.getInstance().getAppContext());
        diskLruCache.remove(key);
        PrefsHelper.getInstance(AppConfig.getInstance().getAppContext()).remove(key);
    }

    /**
     * Prefs win; the disk cache is read only when prefs hold null or an empty string for the key.
     */
    public static String getCachedValue(String key) {
        DecryptCache diskLruCache = DecryptCache.forDefault(AppConfig.getInstance().getAppContext());
        String content = PrefsHelper.getInstance(AppConfig.getInstance().getAppContext()).getString(key, null);
        if (TextUtils.isEmpty(content)) {
            content = diskLruCache.read(key);
        }
        return content;
    }

    /**
     * Writes to prefs only; in this class the disk cache is only read and cleared.
     */
    public static void cacheValue(String key, String value) {
        PrefsHelper.getInstance(AppConfig.getInstance().getAppContext()).putString(key, value);
    }



    /**
     * Decrypts natively only when isEncrypt is set; otherwise the encrypt string's
     * platform-default bytes become the plaintext in byteMing, errorCode becomes 0, and the same
     * model object is returned.
     */
    public final JNIDecryptModel decryptIfNeeded(JNIDecryptModel model) {
        // 不需要解密，则明文为加密体
        if (model.isEncrypt) {
            return HJDecrypt.getInstance().doDecrypt(model);
        } else {
            model.byteMing = model.encrypt.getBytes();
            model.errorCode = 0;
            return model;
        }
    }

    /**
     * Parses the cached JSON for the key as a JNIDecryptModel; a missing entry gives null, and a
     * parse exception is printed and also gives null, never thrown.
     */
    public final JNIDecryptModel loadDecryptModel(String key) {
        JNIDecryptModel decryptModel = null;
        try {
            Gson gson = new Gson();
            Type jndecrypt_map = new TypeToken<JNIDecryptModel>() {
            }.getType();
            decryptModel = gson.fromJson(getCachedValue(key), jndecrypt_map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptModel;
    }

    /**
     * Static bridge that the inner class calls with OcsDecryptManager.this; despite the getter
     * shape, it writes a new expiry rather than reading one.
     */
    public static long getExpireTime(OcsDecryptManager ocsDecryptManager, String fileId, long lessonId) {
        return ocsDecryptManager.updateExpireTime(fileId, lessonId);
    }

    /**
     * Stores the current time in seconds plus 300 under md5(deviceId + fileId + lessonId) and
     * returns it. For example, at 1,700,000,000 s it stores and returns 1,700,000,300; clearKey
     * removes the same key and getCachedSystemTime reads it.
     */
    public final long updateExpireTime(String fileId, long lessonId) {
        // 本地缓存
        long systemTime;
        String key = Md5Utils.md5Hex16(DeviceUtils.getDeviceID(AppConfig.getInstance().getAppContext()) + fileId + lessonId);
        systemTime = (System.currentTimeMillis() / 1000) + 60 * 5;
        cacheValue(key, systemTime + "");
        return systemTime;
    }

    /**
     * Reads the value updateExpireTime stored; it is null or empty when none exists, which makes
     * prepareAndDecrypt create one.
     */
    public String getCachedSystemTime(String fileId, long lessonId) {
        String key = Md5Utils.md5Hex16(DeviceUtils.getDeviceID(AppConfig.getInstance().getAppContext()) + fileId + lessonId);
        return getCachedValue(key);
    }



    /**
     * Resolves the interface host's IP on a new thread, because the DNS lookup blocks, and reports
     * it with the request's URL, method and status; any failure is only printed.
     */
    public static void reportHostAsync(long lessonId, final String requestUrl, final String method, final int statusCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String apiUrl = HostUrls.getHost(HostType.INTERFACE);
                    String host = new URL(apiUrl).getHost();
                    InetAddress myServer = InetAddress.getByName(host);
                    String ip = myServer.getHostAddress();
                    ReportClient.getInstance().reportRequest(lessonId + "", apiUrl, requestUrl, method, statusCode + "", ip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Removes everything kept for this file and lesson: the decrypt model that decryptWithCache
     * reads, a suffixed entry, CoursewareDecryptor's courseware info, the public key and the
     * expiry entry. The next requestKey call then generates a new key model.
     */
    public void clearAllCache(String fileId, long lessonId) {
        //1、仓库中的对象
        removeFromCache(Md5Utils.md5Hex16(fileId + lessonId));
        // Unlike the other keys removed here, this one is used unhashed.
        removeFromCache(fileId + lessonId + "AAAAAAAAAA");
        //3、课件信息
        CoursewareDecryptor.clearCache(fileId, lessonId);
        //4、公钥
        removeFromCache(Md5Utils.md5Hex16("public_key_5.2_" + fileId + lessonId));
        //5、解密密钥
        clearKey(fileId, lessonId);
    }

    /**
     * 清除（解密密钥）
     * @param fileId 文件id
     * @param lessonId 课程id
     */
    public final void clearKey(String fileId, long lessonId) {
        // Same key as updateExpireTime, so this drops the stored expiry time and the next
        // prepareAndDecrypt sets a new one.
        String clearKey = DeviceUtils.getDeviceID(AppConfig.getInstance().getAppContext()) + fileId + lessonId;
        removeFromCache(Md5Utils.md5Hex16(clearKey));
    }

    /**
     * Callback handed to CoursewareDecryptor; as an inner class it reaches the outer cache helpers
     * and userSignProvider.
     */
    public class DecryptCallbackImpl implements OcsDecryptApi {



        /**
         * Rebuilds the decrypt input on the cached public-key model and returns errorCode -989
         * when no such model is cached. It copies the ciphertext, key, period and encrypt flag
         * onto that model, takes the system time from the stored expiry or a new one, and
         * decrypts. On a nonzero errorCode it drops the expiry, sets it again to now plus five
         * minutes and retries once; the model is returned whatever the second result is.
         */
        public final JNIDecryptModel prepareAndDecrypt(String fileId, long lessonId, String basicPlain, String key, boolean isEncrypt, long period, String encrypt) {
            //本地获取公钥
            JNIDecryptModel obtainRSAKey;
            String cacheKey = Md5Utils.md5Hex16("public_key_5.2_" + fileId + lessonId);
            Type jndecrypt_map = new TypeToken<JNIDecryptModel>() {
            }.getType();
            obtainRSAKey = (JNIDecryptModel) FileUtil2.fromJson2(getCachedValue(cacheKey), jndecrypt_map);
            // A null result means no usable key model is cached; requestKey is what stores one.
            if (obtainRSAKey == null) {
                obtainRSAKey = new JNIDecryptModel(-989);
                return obtainRSAKey;
            }
            // These fields overwrite what was stored with the key model, so each call decrypts
            // only its own input.
            obtainRSAKey.isEncrypt = isEncrypt;
            obtainRSAKey.period = period;
            // 密文
            obtainRSAKey.encrypt = encrypt;
            // 密钥
            obtainRSAKey.key = key;

            String systemTime = getCachedSystemTime(fileId, lessonId);

            // Long.parseLong throws on a non-numeric cached value; in this class only
            // updateExpireTime writes this key.
            if(!TextUtils.isEmpty(systemTime)){
                obtainRSAKey.systemTime = Long.parseLong(systemTime);
            } else {
                obtainRSAKey.systemTime = OcsDecryptManager.getExpireTime(OcsDecryptManager.this, fileId, lessonId);
            }

            // Success is judged by this same object's errorCode, not by the object decryptKeyModel
            // returns.
            decryptKeyModel(obtainRSAKey);
            if (obtainRSAKey.errorCode != 0) {
                // 清除过期
                clearKey(fileId, lessonId);
                // 获取新的过期时间
                obtainRSAKey.systemTime = OcsDecryptManager.getExpireTime(OcsDecryptManager.this, fileId, lessonId);
                decryptKeyModel(obtainRSAKey);
            }

            return obtainRSAKey;
        }

        /**
         * Behaves like the outer decryptIfNeeded: native decryption when isEncrypt is set,
         * otherwise the plaintext is the encrypt string's bytes with errorCode 0.
         */
        public final JNIDecryptModel decryptKeyModel(JNIDecryptModel model) {
            // 不需要解密，则明文为加密体
            if (model.isEncrypt) {
                return HJDecrypt.getInstance().doDecrypt(model);
            } else {
                model.byteMing = model.encrypt.getBytes();
                model.errorCode = 0;
                return model;
            }
        }

        @Override
        public String requestKey(String fileId, long lessonId) {
            String key = Md5Utils.md5Hex16("public_key_5.2_" + fileId + lessonId);
            String content = getCachedValue(key);
            //获取内存中的密钥
            JNIDecryptModel obtainRSAKey = (JNIDecryptModel) FileUtil2.fromJson2(content, JNIDecryptModel.class);
            if (obtainRSAKey == null || TextUtils.isEmpty(obtainRSAKey.pubKey)) {
                //如果该密钥不存在，则重新生成密钥
                obtainRSAKey = new JNIDecryptModel();
                JNIDecryptModel model = HJDecrypt.getInstance().generatePubKey(obtainRSAKey);
                //存储密钥
                cacheValue(key, FileUtil2.toJson2(model));
                return model.pubKey;
            }
            return obtainRSAKey.pubKey;
        }

        @Override
        public OCSDecryptModel decryptModel(String fileId, long lessonId, String basicPlain, String tenantId, boolean isEncrypt, long period, String cipher) {

            JNIDecryptModel model = prepareAndDecrypt(fileId, lessonId, basicPlain, tenantId, isEncrypt, period, cipher);

            if (model.errorCode == 0) {
                return new OCSDecryptModel(model.errorCode, model.byteMing);
            } else {
                return new OCSDecryptModel(model.errorCode, null);
            }
        }

        @Override
        public String getUserSign(String token, String curretUserId, long courseId, String tenantId) {

            if (userSignProvider != null) {
                return userSignProvider.sign(token, curretUserId, courseId, tenantId);
            }
            return null;

        }

    }

    public void setUserSignProvider(SignApi userSignProvider) {
        this.userSignProvider = userSignProvider;
    }

    /**
     * Checks the kept version before downloading. With no kept version the status is -989 and
     * nothing is fetched. If the HEAD response's Last-Modified equals the kept version, or the
     * response has none, a fresh download runs; a different value gives status -994 on an empty
     * OCSDecryptData.
     */
    public OCSDecryptData getDecryptData(String fileId, long lessonId, String basicPlain, String tenantId, String cipher) {
        OCSDecryptData data = new OCSDecryptData();
        int errorCode = 0;
        String version = CoursewareDecryptor.getLastModified(fileId, lessonId);
        if (!TextUtils.isEmpty(version)) {
            String lastModified = fetchLastModified(lessonId, basicPlain, tenantId);
            //获取 到版本号，
            if (!TextUtils.isEmpty(lastModified)) {
                if (version.equals(lastModified)) {
                    data = fetchDecryptData(fileId, lessonId, basicPlain, tenantId, cipher);

                } else {
                    errorCode = -994;
                }

            } else {
                //head失败
                data = fetchDecryptData(fileId, lessonId, basicPlain, tenantId, cipher);
            }

        } else {
            errorCode = -989;
        }
        // Only the error branches override status, so a download's own status is kept.
        if (errorCode != 0) {
            data.status = errorCode;
        }
        return data;
    }


    /**
     * Sends a HEAD request for the lesson's courseware with the user-sign and tenant headers and a
     * newly generated public key as the key parameter, then returns the Last-Modified header or
     * null. The request duration is reported on every call.
     */
    public final String fetchLastModified(long lessonId, String basePlain, String tenantId) {

        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("X-User-Sign", basePlain);
        headers.put("X-Tenant-ID", tenantId);
        JNIDecryptModel decryptModel = new JNIDecryptModel();
        JNIDecryptModel result = HJDecrypt.getInstance().generatePubKey(decryptModel);
        params.put("key", result.pubKey);
        String url = HostUrls.getHost(HostType.INTERFACE) + "/v5.3/courseware_contents/" + lessonId;
        long startTime = System.currentTimeMillis();
        RestVolleyResponse response = HttpHelper.head(url, params, headers);
        long duration = System.currentTimeMillis() - startTime;
        ReportUtil.report("ocs_courseware_api_duration",new String[]{"lessonId","duration","requestType"},
                new String[]{String.valueOf(lessonId),String.valueOf(duration),"head"});

        // 非正常返回统计
        if (response != null && response.statusCode != 0) {
            reportHostAsync(lessonId, url, "HEAD", response.statusCode);
        }
        if (response != null && response.headers != null) {
            return (String) response.headers.get("Last-Modified");
        }
        return null;
    }


    /**
     * Turns a decrypted model into courseware data. A nonzero errorCode is returned with
     * model.data as the message. Otherwise the plaintext is parsed and the playlist list must be
     * non-empty (-995); each playlist without content gets it from fetchM3u8Content, and the loop
     * stops at the first non-HTTP URL (-991) or failed fetch (-997).
     */
    public final OCSDecryptData decryptCoursewareData(JNIDecryptModel decryptModelData, boolean isFromLocal) {
        //如果解密失败，直接回调
        if (decryptModelData.errorCode != 0) {
            OCSDecryptData data = new OCSDecryptData();
            data.status = decryptModelData.errorCode;
            data.message = decryptModelData.data;
            return data;
        }
        //否则正常加载课件信息
        // 解析数据
        OCSDecryptData data = parseCoursewareData(decryptModelData);

        if (data == null || data.status != 0 || data.data == null) {
            // 结果返回异常
            data.status = -999;
            return data;
        }

        // 课件信息正常获取
        long period = decryptModelData.period;
        List<M3u8Model> newM3U8List = data.data.m3u8s;
        if (newM3U8List == null || newM3U8List.size() == 0) {
            // 解析m3u8信息失败
            data.status = -995;
            return data;
        }


        // Entries that already carry content are skipped, so only missing playlists cost a cache
        // read or a request.
        for (int i = 0; i < newM3U8List.size(); i++) {
            if (!TextUtils.isEmpty(newM3U8List.get(i).content)) {
                continue;
            }
            //按照内容获取是否是http链接或https链接
            if (!FileUtil2.isHttpUrl(newM3U8List.get(i).url)) {
                // url不能是空
                data.status = -991;
                return data;
            }
            String content;
            content = fetchM3u8Content(decryptModelData.dataVerion, newM3U8List.get(i).url, period, isFromLocal);
            if (!TextUtils.isEmpty(content)) {
                newM3U8List.get(i).content = content;
            } else {
                // 请求m3u8 失败
                data.status = -997;
                return data;
            }
        }

        // 返回结果
        return data;

    }

    /** The cache key of a playlist: the fixed prefix plus its URL. */
    private static String playlistKey(String url) {
        return Md5Utils.md5Hex16("key_M3U85.2_" + url);
    }

    /**
     * With isFromLocal the cached playlist is tried first; online, or on a cache miss, it is
     * fetched by GET and written back to the cache. Returns null when the request gives no
     * response or no data.
     */
    public final String fetchM3u8Content(String dataVersion, String url, long period, boolean isFromLocal) {
        String m3u8Content;
        // fillM3u8Content's key, so an offline load finds the playlists that the network path
        // cached.
        String key = playlistKey(url);
        if (isFromLocal) {
            m3u8Content = getCachedValue(key);
        } else {
            m3u8Content = null;
        }
        if (TextUtils.isEmpty(m3u8Content)) {
            RestVolleyResponse response = HttpHelper.get(url, null, null);
            if (response == null || response.data == null) {
                return null;
            } else {
                m3u8Content = (String) response.data;
                cacheValue(key, m3u8Content);
            }
        }
        return m3u8Content;

    }

    /**
     * A nonzero errorCode is copied to status and null data gives -996. Otherwise byteMing is
     * decoded with the platform charset and Gson parses it into a CoursewareModel, with any
     * exception giving -999; a Gson result of null leaves data.data null with status 0.
     */
    public final OCSDecryptData parseCoursewareData(JNIDecryptModel decryptModelData) {
        OCSDecryptData data = new OCSDecryptData();
        if (decryptModelData.errorCode != 0) {
            data.status = decryptModelData.errorCode;
            return data;
        }
        if (decryptModelData.data == null) {
            data.status = -996;
            return data;
        }
        try {
            Gson gson = new Gson();
            Type jndecrypt_map = new TypeToken<CoursewareModel>() {
            }.getType();
            CoursewareModel model = gson.fromJson(new String(decryptModelData.byteMing), jndecrypt_map);
            data.data = model;
        } catch (Exception e) {
            e.printStackTrace();
            data.status = -999;
        }
        return data;
    }

    /**
     * Fills missing playlist content from one source per mode. Offline it only reads the cache and
     * never sends a request, so a cache miss leaves content null or empty with no error status.
     * Online it always requests and caches, and a failed request gives -997.
     */
    public final OCSDecryptData fillM3u8Content(OCSDecryptData data, boolean isFromLocal) {
        if (data == null || data.status != 0 || data.data == null) {
            // 结果返回异常
            data.status = -999;
            return data;
        }

        List<M3u8Model> newM3U8List = data.data.m3u8s;
        if (newM3U8List == null || newM3U8List.size() == 0) {
            // 解析m3u8信息失败
            data.status = -995;
            return data;
        }

        for (int i = 0; i < newM3U8List.size(); i++) {
            if (!TextUtils.isEmpty(newM3U8List.get(i).content)) {
                continue;
            }

            // 异常
            if (!FileUtil2.isHttpUrl(newM3U8List.get(i).url)) {
                // url不能是空
                data.status = -991;
                return data;
            }
            String m3u8Content;

            String key = playlistKey(newM3U8List.get(i).url);

            M3u8Model m3u8Model = newM3U8List.get(i);
            if (isFromLocal) {
                m3u8Content = getCachedValue(key);
                m3u8Model.content = m3u8Content;
            } else {
                RestVolleyResponse requestResponse = HttpHelper.get(m3u8Model.url, null, null);

                if (requestResponse != null && requestResponse.data != null) {
                    m3u8Model.content = (String) requestResponse.data;
                    m3u8Content = (String) requestResponse.data;
                    cacheValue(key, m3u8Content);
                } else {
                    // 请求m3u8 失败
                    data.status = -997;
                    return data;
                }
            }
        }

        // 返回结果
        return data;
    }

    /**
     * Offline path. If no model is kept under md5(fileId + lessonId), or it has no dataVerion,
     * CoursewareDecryptor builds the data with a new callback and the playlists are filled from
     * the cache. Otherwise the kept model is decrypted in place: on success it goes to
     * decryptCoursewareData in local mode, and on failure all kept state for the lesson is cleared
     * before the same CoursewareDecryptor fallback.
     */
    public OCSDecryptData decryptWithCache(String fileId, long lessonId, String basicPlain, String tenantId) {
        //获取本地缓存数据
        JNIDecryptModel decryptModel = loadDecryptModel(Md5Utils.md5Hex16(fileId + lessonId));
        if (decryptModel == null || TextUtils.isEmpty(decryptModel.dataVerion)) {
            OCSDecryptData data = CoursewareDecryptor.decryptCourseware(fileId, lessonId, basicPlain, tenantId,
                    new OcsDecryptManager.DecryptCallbackImpl());
            if (data != null && data.status == 0) {
                data = fillM3u8Content(data, true);
            }
            return data;

        } else {
            // The return value is ignored; the errorCode below is read from decryptModel itself.
            decryptIfNeeded(decryptModel);
            if (decryptModel.errorCode == 0) {
                return decryptCoursewareData(decryptModel, true);
            } else {
                // 解密失败，则更新缓存
                clearAllCache(fileId, lessonId);
                OCSDecryptData data = CoursewareDecryptor.decryptCourseware(fileId, lessonId, basicPlain, tenantId,
                        new OcsDecryptManager.DecryptCallbackImpl());
                if (data != null && data.status == 0) {
                    data = fillM3u8Content(data, true);
                }
                return data;

            }
        }
    }

    /**
     * Online path. With no kept version, or a Last-Modified that differs from it (null from a
     * failed HEAD included), it goes straight to the download. On a match it decrypts the kept
     * copy and downloads only when that gives null or a nonzero status.
     */
    public OCSDecryptData decryptWithFallback(String fileId, long lessonId, String basicPlain, String tenantId, String cipher) {
        // 获取本地的version

        String version = CoursewareDecryptor.getLastModified(fileId, lessonId);
        if (TextUtils.isEmpty(version)) {
            return fetchDecryptData(fileId, lessonId, basicPlain, tenantId, cipher);
        }
        // 查看缓存是否过期
        String lastModified = fetchLastModified(lessonId, basicPlain, tenantId);

        OCSDecryptData data;
        if (version.equals(lastModified)) {
            // 按照本地算法解密
            data = decryptWithCache(fileId, lessonId, basicPlain, tenantId);
        } else {// 不等，则走网络获取
            return fetchDecryptData(fileId, lessonId, basicPlain, tenantId, cipher);
        }
        if (data == null || data.status != 0) {
            // 如果本地算法出问题，则采用网络算法
            data = fetchDecryptData(fileId, lessonId, basicPlain, tenantId, cipher);
        }
        return data;
    }

    /**
     * Downloads and decrypts through CoursewareDecryptor; on status 0 it then fetches every
     * missing playlist over the network and refreshes its cache entry.
     */
    public OCSDecryptData fetchDecryptData(String fileId, long lessonId, String basicPlain, String tenantId, String cipher) {
        OCSDecryptData data = CoursewareDecryptor.downloadAndDecrypt(fileId, lessonId, basicPlain, tenantId,
                new OcsDecryptManager.DecryptCallbackImpl(),
                cipher);
        if (data != null && data.status == 0) {
            data = fillM3u8Content(data, false);
        }
        return data;
    }

    /**
     * 在线: the kept copy when its version is still the server's, else a fresh download.
     */
    public OCSDecryptData decryptRemote(String userId, long lessonId, String userSign, String tenantId, String classScheduleId) {
        return decryptWithFallback(userId, lessonId, userSign, tenantId, null);
    }

    /**
     * 在线: always a fresh download.
     */
    public OCSDecryptData decryptRemoteForce(String userId, long lessonId, String userSign, String tenantId, String classScheduleId) {
        // Skips the version check and the kept copy that decryptRemote would use.
        return fetchDecryptData(userId, lessonId, userSign, tenantId, null);
    }

    /**
     * 离线: the kept copy.
     */
    public OCSDecryptData decryptLocal(String userId, long lessonId, String userSign, String tenantId) {
        return decryptWithCache(userId, lessonId, userSign, tenantId);
    }

    /**
     * Whether the offline copy is still the server's version (-994 when it changed).
     */
    public OCSDecryptData checkOffline(String userId, long lessonId, String userSign, String tenantId, String classScheduleId) {
        // Goes through getDecryptData, which still downloads fresh data when the version matches
        // or the HEAD gives none.
        return getDecryptData(userId, lessonId, userSign, tenantId, null);
    }

    public void clearLocal(String userId, long lessonId) {
        // Removes the same entries as clearAllCache, the device-bound expiry key included.
        clearAllCache(userId, lessonId);
    }

    public String getDeviceId() {
        return DeviceUtils.getDeviceID(AppConfig.getInstance().getAppContext());
    }

    public void setDeviceKey(String key) {
        // The key ends with this device's ID and is written to prefs only.
        cacheValue("ocs_device_key_" + getDeviceId(), key);
    }

    public String getBaseUrl() {
        return HostUrls.getApiHost();
    }
}
