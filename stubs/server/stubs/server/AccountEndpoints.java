/*
 * Keeps users, club-auth cookies and pending SMS codes in maps that the synchronized methods
 * guard, and register binds each route to a handler on the StubServer. Routes on the signed hosts
 * are wrapped by signed, which hashes signBase of the query plus LOGIN_SECRET with MD5 and, when
 * hj_appsign differs, returns a BAD_SIGN answer without calling the handler; the platform hosts
 * skip that check. Handlers that need a user go through userOf, which asks PassEndpoints for the
 * access_token's session and gives null when there is no session or the user is deactivated.
 * PassEndpoints is reached through the server that register stores, and sessionData has it issue
 * fresh tokens.
 */
package stubs.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the pass (account) API's user calls (not the maker's code): the users it holds,
 * guest (anonymous) users, the club-auth cookie of the login page exchanged for tokens, basic
 * info, user name and nickname changes, SMS codes and phone binding, third-party bindings,
 * security flags and deactivation. Tokens are {@link PassEndpoints}' sessions. Calls to the
 * signed API hosts (no ".platform") must carry hj_appsign as RequestSigner makes it: MD5 of the
 * sorted non-empty query params joined with '&' plus the login secret (the manifest holds none,
 * so it is empty). Answers are {code, message, data}; code 0 is success.
 */
public class AccountEndpoints implements StubServer.Endpoints {

    public static final String LOGIN_SECRET = "";
    public static final int BAD_REQUEST = 400;
    public static final int BAD_SIGN = 401;

    private static final List<String> SIGNED_HOSTS = Arrays.asList("infra-pass-api.example",
            "yzinfra-pass-api.example", "qainfra-pass-api.example");
    private static final List<String> PLATFORM_HOSTS = Arrays.asList("infra-pass-api.platform.example",
            "yzinfra-pass-api.platform.example", "qainfra-pass-api.platform.example");

    /** A user the stand-in holds. */
    public static final class User {
        public final long userId;
        public String userName;
        public String nickName;
        public String email = "";
        public String mobile = "";
        public String avatar = "";
        public String password;
        public boolean anonymous;
        public boolean userNameChanged;
        public boolean deactivated;
        public final Map<Integer, String> thirdParties = new LinkedHashMap<>();

        User(long userId) {
            this.userId = userId;
        }
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> clubAuthCookies = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Random random = new Random();
    private long nextId = 10001;
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        for (String host : SIGNED_HOSTS) {
            server.on("POST", host, "/Anonymous", signed(this::anonymous));
            server.on("POST", host, "/api/clubAuthToAccessToken", signed(this::clubAuthToAccessToken));
            server.on("GET", host, "/user/basic_info", signed(this::basicInfo));
            server.on("PUT", host, "/user/basic_info", signed(this::updateBasicInfo));
            server.on("POST", host, "/account/canmodifyusername", signed(this::canModifyUserName));
            server.on("POST", host, "/account/username/validation", signed(this::validateUserName));
            server.on("PUT", host, "/account/", signed(this::modifyAccount));
            server.on("POST", host, "/sms", signed(this::sendSms));
            server.on("POST", host, "/mobile", signed(this::bindMobile));
            server.on("GET", host, "/thirdparty", signed(this::thirdParties));
            server.on("DELETE", host, "/thirdparty", signed(this::unbindThirdParty));
            server.on("DELETE", host, "/user/deactivate", signed(this::deactivate));
            server.on("POST", host, "/user/avatar", signed(this::uploadAvatar));
        }
        for (String host : PLATFORM_HOSTS) {
            server.on("POST", host, "/api/clubAuthToAccessToken", this::clubAuthToAccessToken);
            server.on("GET", host, "/user/security", this::security);
        }
    }

    /** Adds a user with a password (as the pass site's registration would). */
    public synchronized User addUser(String userName, String password) {
        User user = new User(nextId++);
        user.userName = userName;
        user.nickName = userName;
        user.password = password;
        users.put(user.userId, user);
        return user;
    }

    public synchronized User user(long userId) {
        return users.get(userId);
    }

    /**
     * The pass site's sign-in on the login page: the club-auth cookie value for a right user name
     * and password, or null.
     */
    public synchronized String signIn(String userName, String password) {
        User user = userNamed(userName);
        if (user != null && user.password != null && user.password.equals(password) && !user.deactivated) {
            String cookie = "ca-" + UUID.randomUUID();
            clubAuthCookies.put(cookie, user.userId);
            return cookie;
        }
        return null;
    }

    /** The user of a user name, or null. */
    public synchronized User userNamed(String userName) {
        for (User user : users.values()) {
            if (user.userName.equals(userName)) {
                return user;
            }
        }
        return null;
    }

    /** The last SMS code sent to a mobile number (what the phone would show), or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private PassEndpoints pass() {
        return server.endpoints(PassEndpoints.class);
    }

    private StubServer.Handler signed(StubServer.Handler handler) {
        return request -> {
            String expected = md5(signBase(request.query) + LOGIN_SECRET);
            if (!expected.equals(request.header("hj_appsign"))) {
                return StubServer.Response.json(PassEndpoints.answer(BAD_SIGN, "bad hj_appsign", null));
            }
            return handler.handle(request);
        };
    }

    static String signBase(Map<String, String> params) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                pairs.add(e.getKey() + "=" + e.getValue());
            }
        }
        Collections.sort(pairs);
        return String.join("&", pairs);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user of the request's access_token, or null. */
    private User userOf(StubServer.Request request) {
        PassEndpoints.Session session = pass().session(request.param("access_token"));
        User user = session == null ? null : users.get(session.userId);
        return user == null || user.deactivated ? null : user;
    }

    private static StubServer.Response ok(Object data) {
        return StubServer.Response.json(PassEndpoints.answer(0, "", data));
    }

    private static StubServer.Response fail(int code, String message) {
        return StubServer.Response.json(PassEndpoints.answer(code, message, null));
    }

    private static StubServer.Response invalidToken() {
        return fail(PassEndpoints.INVALID_TOKEN, "invalid access token");
    }

    private Map<String, Object> userData(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", user.userId);
        data.put("user_name", user.userName);
        data.put("nick_name", user.nickName);
        data.put("avatar", user.avatar);
        data.put("email", user.email);
        data.put("mobile", user.mobile);
        data.put("status", 0);
        data.put("is_anonymous", user.anonymous);
        return data;
    }

    private Map<String, Object> sessionData(User user) {
        PassEndpoints.Session session = pass().issue(user.userId);
        Map<String, Object> data = userData(user);
        data.put("access_token", session.accessToken);
        data.put("refresh_token", session.refreshToken);
        data.put("expire_in", PassEndpoints.TOKEN_LIFETIME_SECONDS);
        return data;
    }

    private synchronized StubServer.Response anonymous(StubServer.Request request) {
        User user = new User(nextId++);
        user.userName = "guest" + user.userId;
        user.nickName = user.userName;
        user.anonymous = true;
        users.put(user.userId, user);
        return ok(sessionData(user));
    }

    private synchronized StubServer.Response clubAuthToAccessToken(StubServer.Request request) {
        String cookie = request.param("club_auth_cookie");
        Long userId = cookie == null ? null : clubAuthCookies.get(cookie);
        if (userId == null && pass().sessionOfCookie(cookie) != null) {
            userId = pass().sessionOfCookie(cookie).userId;
        }
        User user = userId == null ? null : users.get(userId);
        if (user == null || user.deactivated) {
            return fail(BAD_REQUEST, "invalid club auth cookie");
        }
        return ok(sessionData(user));
    }

    private synchronized StubServer.Response basicInfo(StubServer.Request request) {
        User user = userOf(request);
        if (user == null) {
            return invalidToken();
        }
        Map<String, Object> data = userData(user);
        data.put("mobile", Base64.getEncoder().encodeToString(user.mobile.getBytes(StandardCharsets.UTF_8)));
        return ok(data);
    }

    private synchronized StubServer.Response updateBasicInfo(StubServer.Request request) {
        User user = userOf(request);
        if (user == null) {
            return invalidToken();
        }
        Map<String, Object> status = new LinkedHashMap<>();
        String nickName = request.param("nick_name");
        boolean valid = nickName != null && !nickName.trim().isEmpty() && nickName.length() <= 20;
        if (valid) {
            user.nickName = nickName;
        }
        status.put("success", valid);
        status.put("message", valid ? "" : "invalid nick name");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nick_name_status", status);
        return ok(data);
    }

    private synchronized StubServer.Response canModifyUserName(StubServer.Request request) {
        User user = userOf(request);
        return user == null ? invalidToken() : ok(!user.userNameChanged);
    }

    private boolean userNameFree(String userName) {
        if (userName == null || !userName.matches("[A-Za-z][A-Za-z0-9_]{3,19}")) {
            return false;
        }
        for (User user : users.values()) {
            if (user.userName.equalsIgnoreCase(userName)) {
                return false;
            }
        }
        return true;
    }

    private synchronized StubServer.Response validateUserName(StubServer.Request request) {
        return ok(userNameFree(request.param("user_name")));
    }

    private synchronized StubServer.Response modifyAccount(StubServer.Request request) {
        User user = userOf(request);
        if (user == null) {
            return invalidToken();
        }
        String userName = request.param("user_name");
        if (userName != null) {
            if (user.userNameChanged || !userNameFree(userName)) {
                return fail(BAD_REQUEST, "user name can not be used");
            }
            user.userName = userName;
            user.userNameChanged = true;
        }
        String email = request.param("email");
        if (email != null) {
            user.email = email;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username_update_status", userName != null);
        return ok(data);
    }

    private synchronized StubServer.Response sendSms(StubServer.Request request) {
        String mobile = request.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail(BAD_REQUEST, "invalid mobile");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return ok(null);
    }

    private synchronized StubServer.Response bindMobile(StubServer.Request request) {
        User user = userOf(request);
        if (user == null) {
            return invalidToken();
        }
        String mobile = request.param("mobile");
        String code = mobile == null ? null : smsCodes.get(mobile);
        if (code == null || !code.equals(request.param("sms_code"))) {
            return fail(BAD_REQUEST, "wrong sms code");
        }
        smsCodes.remove(mobile);
        user.mobile = mobile;
        return ok(null);
    }

    private synchronized StubServer.Response thirdParties(StubServer.Request request) {
        User user = userOf(request);
        if (user == null) {
            return invalidToken();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, String> e : user.thirdParties.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("third_party", e.getKey());
            item.put("nick_name", e.getValue());
            list.add(item);
        }
        return ok(list);
    }

    private synchronized StubServer.Response unbindThirdParty(StubServer.Request request) {
        User user = userOf(request);
        if (user == null) {
            return invalidToken();
        }
        String party = request.param("third_party");
        if (party == null || !party.matches("\\d+") || user.thirdParties.remove(Integer.valueOf(party)) == null) {
            return fail(BAD_REQUEST, "not bound");
        }
        return ok(null);
    }

    private synchronized StubServer.Response security(StubServer.Request request) {
        User user = userOf(request);
        if (user == null) {
            return invalidToken();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_changed_password", user.password != null);
        data.put("is_set_pay_password", false);
        data.put("is_real_name_auth", false);
        return ok(data);
    }

    /** The avatar as a picture (multipart field "avatar") or as the address of a social avatar. */
    private synchronized StubServer.Response uploadAvatar(StubServer.Request request) {
        String token = request.param("access_token");
        boolean picture = false;
        String type = request.header("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Map<String, byte[]> form = ElementsEndpoints.multipart(request.body, type);
            token = form.containsKey("access_token") ? new String(form.get("access_token"), java.nio.charset.StandardCharsets.UTF_8) : null;
            picture = form.containsKey("avatar");
        }
        PassEndpoints.Session session = pass().session(token);
        User user = session == null ? null : users.get(session.userId);
        if (user == null) {
            return invalidToken();
        }
        String url = picture ? "https://images.example/avatar/" + user.userId + "-" + UUID.randomUUID() + ".jpg"
                : request.param("avatar_url");
        if (url == null || url.isEmpty()) {
            return fail(BAD_REQUEST, "no avatar");
        }
        user.avatar = url;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("avatar_url", url);
        return ok(data);
    }

    private synchronized StubServer.Response deactivate(StubServer.Request request) {
        User user = userOf(request);
        if (user == null) {
            return invalidToken();
        }
        user.deactivated = true;
        return ok(null);
    }
}
