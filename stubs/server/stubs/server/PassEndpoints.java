/*
 * Each Session is indexed by its current access token and its current refresh token, and rotate
 * keeps both maps in step by dropping the old keys before adding the new ones, so a refresh makes
 * the old refresh token unusable. Cookies from the exchange go into byCookie and are never
 * removed, and sessionOfCookie does not check expiry. The exchange's validHour only sets the
 * reported expire_at, which falls back to 24 hours when validHour is absent, zero or not all
 * digits.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the pass (account) API hosts: the access and refresh tokens it has issued (an access
 * token lasts TOKEN_LIFETIME_SECONDS), the token refresh and the access-token-to-cookie exchange
 * that pages ask for when they load.
 * Answers are {code, message, data}; code 0 is success, 50000 an invalid access token.
 */
public class PassEndpoints implements StubServer.Endpoints {

    public static final int INVALID_TOKEN = 50000;
    public static final long TOKEN_LIFETIME_SECONDS = 7 * 24 * 3600;
    /** The domains the exchanged cookie is set for (the web pages' hosts). */
    public static final List<String> COOKIE_DOMAINS = Arrays.asList(".example", ".quavivik.com");

    private static final List<String> HOSTS = Arrays.asList("infra-pass-api.example", "yzinfra-pass-api.example",
            "qainfra-pass-api.example", "infra-pass-api.platform.example", "yzinfra-pass-api.platform.example",
            "qainfra-pass-api.platform.example");

    /** A signed-in user's tokens. */
    public static final class Session {
        public final long userId;
        public String accessToken;
        public String refreshToken;
        /** When the access token stops being valid (ms). */
        public long expiresAt;
        public final List<String> cookies = new ArrayList<>();

        Session(long userId) {
            this.userId = userId;
        }
    }

    private final Map<String, Session> byAccessToken = new LinkedHashMap<>();
    private final Map<String, Session> byRefreshToken = new LinkedHashMap<>();
    private final Map<String, Session> byCookie = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        for (String host : HOSTS) {
            server.on("GET", host, "/token/refreshToken", this::refresh);
            server.on("GET", host, "/api/accessTokenToClubAuth", this::exchange);
        }
    }

    /** Signs a user in: new tokens for them. */
    public synchronized Session issue(long userId) {
        Session session = new Session(userId);
        rotate(session);
        return session;
    }

    /** The user a valid access token belongs to, or null (unknown or expired token). */
    public synchronized Session session(String accessToken) {
        Session session = accessToken == null ? null : byAccessToken.get(accessToken);
        return session == null || System.currentTimeMillis() >= session.expiresAt ? null : session;
    }

    /** The user's access token expires now (its lifetime is over); the refresh token stays valid. */
    public synchronized void expire(Session session) {
        session.expiresAt = System.currentTimeMillis();
    }

    /** The user a cookie value from the exchange belongs to, or null. */
    public synchronized Session sessionOfCookie(String cookieValue) {
        return cookieValue == null ? null : byCookie.get(cookieValue);
    }

    private void rotate(Session session) {
        byAccessToken.remove(session.accessToken);
        byRefreshToken.remove(session.refreshToken);
        session.accessToken = "at-" + UUID.randomUUID();
        session.refreshToken = "rt-" + UUID.randomUUID();
        session.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000;
        byAccessToken.put(session.accessToken, session);
        byRefreshToken.put(session.refreshToken, session);
    }

    private synchronized StubServer.Response refresh(StubServer.Request request) {
        Session session = byRefreshToken.get(request.param("refreshToken"));
        if (session == null) {
            return StubServer.Response.json(answer(INVALID_TOKEN, "invalid refresh token", null));
        }
        rotate(session);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", session.userId);
        data.put("access_token", session.accessToken);
        data.put("refresh_token", session.refreshToken);
        data.put("expire_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
        return StubServer.Response.json(answer(0, "", data));
    }

    private synchronized StubServer.Response exchange(StubServer.Request request) {
        Session session = session(request.param("access_token"));
        if (session == null) {
            return StubServer.Response.json(answer(INVALID_TOKEN, "invalid access token", null));
        }
        long hours = 24;
        String validHour = request.param("validHour");
        if (validHour != null && validHour.matches("\\d+") && Long.parseLong(validHour) > 0) {
            hours = Long.parseLong(validHour);
        }
        String cookie = UUID.randomUUID().toString().replace("-", "");
        session.cookies.add(cookie);
        byCookie.put(cookie, session);
        // in the account API's snake_case names, as AccessTokenTransferResponseData reads them
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("intous_name", "ClubAuth");
        data.put("intous_value", cookie);
        data.put("cookie_domains", COOKIE_DOMAINS);
        data.put("expire_at", System.currentTimeMillis() / 1000 + hours * 3600);
        return StubServer.Response.json(answer(0, "", data));
    }

    static Map<String, Object> answer(int code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("data", data);
        return body;
    }
}
