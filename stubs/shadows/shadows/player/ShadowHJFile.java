// Stand-in for the native licence library (libdec) behind HJFile, which can't be had. The licence
// check stays in force: there is no licence, so every check (the user's .tuk file, the online
// licence server) refuses, and so does every media restore that needs a licence. Strings the
// native table holds are not reproduced.
package shadows.player;

import com.quavivik.trunk.HJFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HJFile.class)
public class ShadowHJFile {
    /** No valid licence for this lesson and user (HJFile.STATUS_ILLEGAL_COPY). */
    static final int REFUSED = HJFile.STATUS_ILLEGAL_COPY;
    /** The licence server's answer: this token holds no licence (TrunkFileUtils.ERROR_TOKEN_ERROR). */
    static final int SERVER_REFUSED = 88010001;

    @Implementation
    protected static void nativeInit(String path) {
    }

    @Implementation
    protected String getNativeString(int enumId) {
        return "";
    }

    @Implementation
    protected String getVersionString() {
        return "";
    }

    @Implementation
    protected boolean isServerStarted() {
        return false;
    }

    @Implementation
    protected String startServer(String pathResposition, int portHint) {
        return null;
    }

    @Implementation
    protected int stopServer() {
        return REFUSED;
    }

    @Implementation
    protected int getStatus() {
        return REFUSED;
    }

    @Implementation
    protected int checkOnline(Object context, String token, String userId, boolean isHttps) {
        return SERVER_REFUSED;
    }

    @Implementation
    protected int validateChunkBaseInfo(Object context, String userId) {
        return REFUSED;
    }

    @Implementation
    protected int validateLessonId(String lessonId, int unitId, int chunkId) {
        return REFUSED;
    }

    @Implementation
    protected int decode(Object context, String userId, String deviceId, String token, String lessonId,
                         String inputfile, String outputfile, boolean isHandheld) {
        return REFUSED;
    }

    @Implementation
    protected int checkAll(Object context, String lesson_id, String user_id, String token, String tuk_file) {
        return REFUSED;
    }

    @Implementation
    protected int fillBack(Object context, String original_tuk_file, String new_tuk_file, String lesson_id,
                           String user_id, String token, boolean forVideo) {
        return REFUSED;
    }

    @Implementation
    protected int digOut(Object context, String original_tnk_file, String destination_dir, String lesson_id,
                         String filePath, boolean forVideo) {
        return REFUSED;
    }
}
