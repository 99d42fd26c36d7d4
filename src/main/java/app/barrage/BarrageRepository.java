/*
 * Fetches and posts a lesson's barrages over HTTP and keeps the last fetched payload in a
 * per-lesson cache file. setSession fills the static userSign, tenantId and lessonId that each
 * request reads for its headers and URL, so it has to run before requestBarrages or sendBarrage.
 * Fetches go through HttpClient as a plain GET. On success the raw string goes to the caller and
 * is then written to the cache. On failure the cache, when present and non-empty, is read on a
 * background task and delivered like a fresh response, while posts go through RequestExecutor,
 * which parses the reply as JSON.
 */
package app.barrage;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.bullethell.constants.BulletHellSort;
import com.quavivik.ocs.bullethell.http.HttpResponse;

import app.barrage.config.BarrageUrls;
import app.barrage.http.Callback2;
import app.barrage.http.HttpClient;
import app.barrage.http.RequestBuilder;
import app.barrage.http.RequestExecutor;
import app.base.AppConfig;
import app.danmaku.model.BulletHell;
import app.task.executor.HttpResponseTask;
import app.util.FileUtils2;
import app.util.Logger2;
import app.util.Md5Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BarrageRepository {
    /**
     * Session values shared by every call; lessonId stays 0 until setSession runs, so both the URL
     * and the cache path would use lesson 0.
     */
    public static String userSign;
    public static String tenantId;
    public static long lessonId;

    public static void saveBarrages(String jsonObj) {
        saveToFile(jsonObj);
    }

    public static String getCacheDir() {
        return buildCachePath();
    }

    public static String readCache(String cacheDir) throws IOException {
        return readFile(cacheDir);
    }

    /**
     * Uses app-specific external storage when it is mounted, otherwise internal files storage,
     * then nests by lesson as root/barrages/<lessonId>/<Md5Utils.md5Hex16 of lessonId>, giving one
     * cache file per lesson.
     */
    public static String buildCachePath() {
        String rootPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            rootPath = AppConfig.getInstance().getAppContext().getExternalFilesDir(null).getPath();
        } else {
            rootPath = AppConfig.getInstance().getAppContext().getFilesDir().getPath();
        }
        return rootPath + File.separator + "barrages" + File.separator + lessonId + File.separator
                + Md5Utils.md5Hex16(String.valueOf(lessonId));
    }

    public static void setSession(String userSign, String tenantId, long lessonId) {
        BarrageRepository.userSign = userSign;
        BarrageRepository.tenantId = tenantId;
        BarrageRepository.lessonId = lessonId;
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static void requestBarrages(BulletHellSort sort, final Callback2<String> callback) {
        requestBarragesFrom(sort, callback, 0);
    }

    /**
     * An appearanceAt of 0 sends no startId param, which is how requestBarrages asks without a
     * start point; any other value goes out under the key startId, and a null sort is likewise
     * left out.
     */
    public static void requestBarragesFrom(BulletHellSort sort, final Callback2<String> callback, long appearanceAt) {
        Map<String, String> headers = new HashMap();
        headers.put("X-User-Sign", userSign);
        headers.put("X-Tenant-Id", tenantId);
        Map<String, Object> params = new HashMap();
        if (sort != null) {
            params.put("sort", sort.toString());
        }
        if (appearanceAt != 0) {
            params.put("startId", appearanceAt);
        }
        String url = BarrageUrls.barrageUrl(lessonId);
        // No method is set, so RequestBuilder's default GET is used and the body comes back as the
        // raw string.
        HttpClient.send(url, params, headers, new Callback2<String>() {
            @Override
            public void onFailure(final int code, final String message) {
                // Without a callback nothing is read or reported; the cache path is worked out
                // from the current lessonId at the time of the failure.
                super.onFailure(code, message);
                final String cacheDir = getCacheDir();
                if (callback != null) {
                    // 请求失败时尝试读取本地缓存
                    if (FileUtils2.exists2(cacheDir) && FileUtils2.getFileSize(cacheDir) > 0) {
                        new HttpResponseTask<String>() {

                            @Override
                            public String doInBackground() throws IOException {
                                return readCache(cacheDir);
                            }

                            @Override
                            public void onError(final int code, final String message) {
                                super.onError(code, message);
                                // A failed cache read reports the read task's own code and
                                // message, not the network ones.
                                callback.onFailure(code, message);
                            }

                            @Override
                            public void onResult(String data) {
                                super.onResult(data);
                                Logger2.debugWithCaller("read barrages data from cache");
                                // The cached string is wrapped in a fresh HttpResponse with only
                                // data set; if the callback throws while handling it, the original
                                // network code and message from the enclosing onFailure are
                                // reported instead.
                                HttpResponse<String> httpResponse = new HttpResponse<>();
                                try {
                                    httpResponse.data = String.valueOf(data);
                                    callback.onSuccess(httpResponse);
                                } catch (Exception e) {
                                    callback.onFailure(code, message);
                                }
                            }
                        }.execute();
                    } else {
                        callback.onFailure(code, message);
                    }
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                super.onSuccess(response);
                // The caller gets the response before the cache write is queued, and the write is
                // queued even when callback is null.
                if (callback != null) {
                    callback.onSuccess(response);
                }
                saveBarrages(response.data);
            }
        });
    }


    /**
     * Reads the file line by line, trimming each line and joining them with no separator, so the
     * lines '  {"a":1' and ' }' become '{"a":1}'.
     */
    public static String readFile(String filename) throws IOException {
        File file = new File(filename);
        BufferedReader br = new BufferedReader(new FileReader(file));
        StringBuilder sb = new StringBuilder();
        String str = "";
        while (str != null) {
            str = br.readLine();
            if (str != null) {
                sb.append(str.trim());
            } else {
                break;
            }
        }
        br.close();
        return sb.toString();
    }

    /**
     * Builds an eight-slot, delimiter-joined string where only slots 0 and 1 can be filled, from
     * userName and nickName; null or empty slots become empty text and every slot but the last is
     * followed by the delimiter, so ("u1", "n1", ",") yields "u1,n1,,,,,," with seven delimiters.
     */
    public static String joinReserve(String userName, String nickName, String delimiter) {
        final String[] reserve = new String[8];
        if (!TextUtils.isEmpty(userName)) {
            reserve[0] = userName;
        }
        if (!TextUtils.isEmpty(nickName)) {
            reserve[1] = nickName;
        }
        String reserveJoin = "";
        for (int i = 0; i < reserve.length; i++) {
            if (i < reserve.length - 1) {
                reserveJoin += (isEmpty(reserve[i]) ? "" : reserve[i]) + delimiter;
            } else {
                reserveJoin += (isEmpty(reserve[i]) ? "" : reserve[i]);
            }
        }
        return reserveJoin;
    }

    /**
     * Passes the given string and the current cache path to FileUtils2.writeStringToFile on a
     * background task; no result or error reaches the caller.
     */
    public static void saveToFile(final String path) {
        new HttpResponseTask<Object>() {

            @Override
            public Object doInBackground() {
                FileUtils2.writeStringToFile(path, getCacheDir());
                return null;
            }
        }.execute();
    }

    public static void sendBarrage(final BulletHell bullet, final Callback2<Object> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-User-Sign", userSign);
        headers.put("X-Tenant-Id", tenantId);
        Map<String, Object> params = new HashMap<>();
        params.put("appearanceAt", bullet.appearanceAt);
        params.put("userId", bullet.userId);
        params.put("barrageType", bullet.barrageType);
        params.put("relationId", bullet.relationId);
        params.put("model", bullet.model);
        // Turns the signed color int into its unsigned value by going through hex: 0xFFFF0000
        // (-65536) becomes "ffff0000" and then 4294901760.
        params.put("color", Long.parseLong(Integer.toHexString(bullet.color), 16));
        params.put("fontSize", bullet.fontSize);
        params.put("reserve", joinReserve(bullet.userName, bullet.nickName, ","));
        params.put("content", bullet.content);
        // The two reserve ids are sent only when positive; zero or negative values leave their
        // keys out.
        if (bullet.reserveId1 > 0) {
            params.put("reserveId_1", bullet.reserveId1);
        }
        if (bullet.reserveId2 > 0) {
            params.put("reserveId_2", bullet.reserveId2);
        }
        String url = BarrageUrls.barrageUrl(lessonId);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setHeaders(headers);
        requestBuilder.setParams(params);
        requestBuilder.setMethod(Request.Method.POST);
        // Sent as POST through RequestExecutor, which parses the reply JSON into
        // HttpResponse<Object> before calling back.
        RequestExecutor.executeAsync(requestBuilder, callback, new TypeToken<HttpResponse<Object>>() {
        }.getType());
    }

}
