// Server stand-in for the courseware API (courseware.example and its qa/yz hosts): issues user
// signs, and serves the v5 courseware of the lessons under src/test/resources/courseware,
// encrypted for the public key each client sends, in pages, with their HLS playlists. It keeps the
// signs it issued and each lesson's version, and answers from them.
package server.player;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CoursewareService {
    /** Characters of encrypted courseware per page. */
    static final int PAGE_SIZE = 4096;
    static final int ERROR_PARAM = -987;
    static final int ERROR_SIGN = -888;
    static final int ERROR_UNKNOWN_COURSEWARE = -404;

    /** A sign this server issued: whose it is, and until when (epoch seconds) it may play offline. */
    static final class Sign {
        final String userId;
        final String tenantId;
        final long offlineExpired;

        Sign(String userId, String tenantId, long offlineExpired) {
            this.userId = userId;
            this.tenantId = tenantId;
            this.offlineExpired = offlineExpired;
        }
    }

    /** A response: status, headers and body. */
    public static final class Reply {
        public final int status;
        public final Map<String, String> headers = new HashMap<>();
        public final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private final Map<String, Sign> signs = new HashMap<>();
    private final Map<Long, Integer> versions = new HashMap<>();
    /** The sealed courseware and its sealed key, by lesson, version, sign and client key. */
    private final Map<String, String[]> seals = new HashMap<>();
    /** How long a sign lets its courseware play offline, in seconds. */
    public long offlineValiditySeconds = 7 * 24 * 3600;

    public synchronized String issueSign(String userId, String tenantId) {
        String sign = UUID.randomUUID().toString();
        signs.put(sign, new Sign(userId, tenantId, System.currentTimeMillis() / 1000 + offlineValiditySeconds));
        return sign;
    }

    /** A new version of the lesson: copies kept for the old one are out of date. */
    public synchronized void publish(long lessonId) {
        versions.put(lessonId, version(lessonId) + 1);
    }

    private int version(long lessonId) {
        Integer v = versions.get(lessonId);
        return v == null ? 1 : v;
    }

    static String lesson(long lessonId) {
        try (InputStream in = CoursewareService.class.getResourceAsStream("/courseware/" + lessonId + ".xml")) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * GET or HEAD /v5.3/courseware_contents/{lessonId}?key=&page=, with X-User-Sign and X-Tenant-ID.
     */
    public synchronized Reply coursewareContents(String method, long lessonId, Map<String, String> query,
                                                 Map<String, String> headers) {
        String xml = lesson(lessonId);
        if (xml == null) {
            return error(404, ERROR_UNKNOWN_COURSEWARE, "unknown courseware " + lessonId);
        }
        String signValue = headers.get("X-User-Sign");
        String tenantId = headers.get("X-Tenant-ID");
        String key = query.get("key");
        if (signValue == null || tenantId == null || key == null || key.isEmpty()) {
            return error(400, ERROR_PARAM, "missing user sign, tenant or key");
        }
        Sign sign = signs.get(signValue);
        if (sign == null || !sign.tenantId.equals(tenantId)) {
            return error(401, ERROR_SIGN, "invalid user sign");
        }
        String lastModified = "v" + version(lessonId);
        if ("HEAD".equals(method)) {
            Reply reply = new Reply(200, "");
            reply.headers.put("Last-Modified", lastModified);
            return reply;
        }
        // one sealing for all pages of a download: the pages of the key a client sent stay of one piece
        String sealKey = lessonId + " " + lastModified + " " + signValue + " " + key;
        String[] seal = seals.get(sealKey);
        if (seal == null) {
            seal = new String[2];
            try {
                byte[] contentKey = new byte[16];
                byte[] iv = new byte[16];
                SecureRandom random = new SecureRandom();
                random.nextBytes(contentKey);
                random.nextBytes(iv);
                Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(contentKey, "AES"), new IvParameterSpec(iv));
                byte[] body = aes.doFinal(courseware(lessonId, xml, sign).toString().getBytes(StandardCharsets.UTF_8));
                byte[] out = new byte[16 + body.length];
                System.arraycopy(iv, 0, out, 0, 16);
                System.arraycopy(body, 0, out, 16, body.length);
                seal[0] = Base64.getEncoder().encodeToString(out);
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key))));
                seal[1] = Base64.getEncoder().encodeToString(rsa.doFinal(contentKey));
            } catch (Exception e) {
                return error(400, ERROR_PARAM, "bad key: " + e);
            }
            seals.put(sealKey, seal);
        }
        String sealed = seal[0];
        String cipherKey = seal[1];
        int total = (sealed.length() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 0;
        if (page < 0 || page >= total) {
            return error(400, ERROR_PARAM, "no page " + page);
        }
        JsonObject slice = new JsonObject();
        slice.addProperty("data", sealed.substring(page * PAGE_SIZE, Math.min(sealed.length(), (page + 1) * PAGE_SIZE)));
        slice.addProperty("dataVerion", lastModified);
        slice.addProperty("cipherKey", cipherKey);
        slice.addProperty("period", 0);
        slice.addProperty("isEncrypt", true);
        slice.addProperty("currentPage", page);
        slice.addProperty("currentSize", PAGE_SIZE);
        slice.addProperty("isEnd", page == total - 1);
        slice.addProperty("totalNumber", total);
        slice.addProperty("lastModified", lastModified);
        slice.addProperty("errorCode", 0);
        return new Reply(200, slice.toString());
    }

    /** The courseware record: the lesson source, its playlists, and the sign's rights. */
    private JsonObject courseware(long lessonId, String xml, Sign sign) {
        JsonObject model = new JsonObject();
        model.addProperty("coursewareId", lessonId);
        Matcher title = Pattern.compile("<lesson[^>]*\\btitle=\"([^\"]*)\"").matcher(xml);
        model.addProperty("coursewareName", title.find() ? title.group(1) : "");
        model.addProperty("versionMajor", "5");
        model.addProperty("content", xml);
        JsonArray m3u8s = new JsonArray();
        Matcher primary = Pattern.compile("<primary\\b([^>]*)/>").matcher(xml);
        while (primary.find()) {
            String attrs = primary.group(1);
            JsonObject m3u8 = new JsonObject();
            m3u8.addProperty("resourceId", attr(attrs, "id"));
            m3u8.addProperty("url", "https://files.example/" + attr(attrs, "url"));
            m3u8.addProperty("content", playlist(Double.parseDouble(attr(attrs, "end"))
                    - Double.parseDouble(attr(attrs, "start"))));
            m3u8s.add(m3u8);
        }
        model.add("m3u8s", m3u8s);
        JsonObject userSign = new JsonObject();
        userSign.addProperty("userID", sign.userId);
        userSign.addProperty("tenantID", sign.tenantId);
        userSign.addProperty("encrypt", true);
        userSign.addProperty("offlineExpired", String.valueOf(sign.offlineExpired));
        userSign.addProperty("bizData", "");
        model.add("userSign", userSign);
        model.add("cdnHosts", new JsonArray());
        // the lesson's files for offline play, on the file hosts (DownloadEndpoints)
        model.addProperty("offlineUrl", "offline/" + lessonId + ".zip");
        return model;
    }

    private static String attr(String attrs, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attrs);
        return m.find() ? m.group(1) : "";
    }

    /** An HLS playlist of the given length in seconds, in segments of at most 10 s. */
    static String playlist(double seconds) {
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
        int index = 0;
        for (double left = seconds; left > 0; left -= 10, index++) {
            m3u8.append("#EXTINF:").append(Math.min(10, left)).append(",\nseg").append(index).append(".ts\n");
        }
        return m3u8.append("#EXT-X-ENDLIST\n").toString();
    }

    private static Reply error(int status, int errorCode, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", errorCode);
        body.addProperty("data", message);
        return new Reply(status, body.toString());
    }
}
