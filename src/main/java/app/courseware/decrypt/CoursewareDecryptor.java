/*
 * downloadAndDecrypt fetches the courseware page by page with a public key from the OcsDecryptApi,
 * and saves the encrypted text with the key pair cached for this courseware. It then has the API
 * decrypt that text and parses the result. The cache keys come from modelKey and versionKey, which
 * hash fileId and lessonId; getLastModified and clearCache read and drop the saved version.
 */
package app.courseware.decrypt;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mitalia.makerx.hjdecrypt.sdk.model.JNIDecryptModel;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareInfoSliceModel;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;
import com.mitalia.makerx.ocs.decrypt.model.HostType;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptData;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptModel;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.restvolley.webapi.RestVolleyResponse;

import app.api2.OcsDecryptApi;
import app.host.HostUrls;
import app.util.Md5Utils;
import app.util2.FileUtil2;
import app.util2.HttpHelper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a v5 courseware from /v5.3/courseware_contents/{lessonId}, page by page, for the
 * public key of this device, and decrypts it. The encrypted copy (with the key pair that opens it)
 * is kept for offline play, and its version for the check against the server's Last-Modified.
 */
public class CoursewareDecryptor {

    public static String modelKey(String fileId, long lessonId) {
        // fileId and lessonId are joined as text before hashing, e.g. "f1" and 7 hash "f17".
        return Md5Utils.md5Hex16(fileId + lessonId);
    }

    public static String versionKey(String fileId, long lessonId) {
        // The fixed prefix keeps the version's key apart from the copy's key for the same
        // courseware.
        return Md5Utils.md5Hex16("courseware_version_5.2_" + fileId + lessonId);
    }

    /** The version of the kept copy; null when there is none. */
    public static String getLastModified(String fileId, long lessonId) {
        return OcsDecryptManager.getCachedValue(versionKey(fileId, lessonId));
    }

    public static void clearCache(String fileId, long lessonId) {
        // Drops only the saved version; the copy under modelKey stays.
        OcsDecryptManager.removeFromCache(versionKey(fileId, lessonId));
    }

    /** Downloads the courseware again and decrypts it. */
    public static OCSDecryptData decryptCourseware(String fileId, long lessonId, String userSign, String tenantId,
                                                   OcsDecryptApi api) {
        return downloadAndDecrypt(fileId, lessonId, userSign, tenantId, api, null);
    }

    public static OCSDecryptData downloadAndDecrypt(String fileId, long lessonId, String userSign, String tenantId,
                                                    OcsDecryptApi api, String cipher) {
        OCSDecryptData result = new OCSDecryptData();
        // The public key is fetched once and sent with every page.
        String publicKey = api.requestKey(fileId, lessonId);
        String url = HostUrls.getHost(HostType.INTERFACE) + "/v5.3/courseware_contents/" + lessonId;
        Map<String, String> headers = new HashMap<>();
        headers.put("X-User-Sign", userSign);
        headers.put("X-Tenant-ID", tenantId);
        StringBuilder data = new StringBuilder();
        CoursewareInfoSliceModel slice;
        int page = 0;
        do {
            Map<String, String> params = new HashMap<>();
            params.put("key", publicKey);
            params.put("page", String.valueOf(page));
            RestVolleyResponse<String> response = HttpHelper.get(url, params, headers);
            if (response == null || TextUtils.isEmpty(response.data)) {
                // An empty or missing answer ends the download; the host is reported with the HTTP
                // status, or with 0 when nothing answered.
                OcsDecryptManager.reportHostAsync(lessonId, url, "GET", response == null ? 0 : response.statusCode);
                result.status = OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR.toIntValue();
                return result;
            }
            slice = new Gson().fromJson(response.data, CoursewareInfoSliceModel.class);
            if (slice == null || slice.errorCode != 0) {
                // A body that Gson maps to null gives -999 with the raw body as the message; a
                // server error gives its errorCode, with the slice's data as the message.
                result.status = slice == null ? -999 : slice.errorCode;
                result.message = slice == null ? response.data : slice.data;
                return result;
            }
            data.append(slice.data);
            // Pages are requested from 0 until one says isEnd, and their data are joined in order,
            // e.g. pages 0, 1 and 2 make three requests and one text.
            page++;
        } while (!slice.isEnd);

        // the copy kept for offline play: what the server sent, and the key pair that opens it
        JNIDecryptModel model = (JNIDecryptModel) FileUtil2.fromJson2(
                OcsDecryptManager.getCachedValue(Md5Utils.md5Hex16("public_key_5.2_" + fileId + lessonId)),
                JNIDecryptModel.class);
        model.encrypt = data.toString();
        // The key, encryption flag, period and data version come from the last page only.
        model.key = slice.cipherKey;
        model.isEncrypt = slice.isEncrypt;
        model.period = slice.period;
        model.dataVerion = slice.dataVerion;
        OcsDecryptManager.cacheValue(modelKey(fileId, lessonId), FileUtil2.toJson2(model));
        // An empty lastModified leaves any version saved earlier as it is.
        if (!TextUtils.isEmpty(slice.lastModified)) {
            OcsDecryptManager.cacheValue(versionKey(fileId, lessonId), slice.lastModified);
        }

        OCSDecryptModel decrypted = api.decryptModel(fileId, lessonId, userSign, slice.cipherKey, slice.isEncrypt,
                slice.period, model.encrypt);
        result.status = decrypted.status;
        // Only status 0 carries data: the bytes are read as UTF-8 JSON, and a parse failure turns
        // the status into -999 with data left unset.
        if (decrypted.status == 0) {
            try {
                result.data = new Gson().fromJson(new String(decrypted.data, StandardCharsets.UTF_8), CoursewareModel.class);
            } catch (Exception e) {
                result.status = -999;
            }
        }
        return result;
    }
}
