/*
 * setup stores the preferences and starts a background thread for fetch. isEnabled and getScope
 * only read those preferences, so before setup they answer false and GLOBE. fetch overwrites both
 * values in one commit and then tells the registered SilenceCallback on the fetch thread, not the
 * main one.
 */
package app.core.silence;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.quavivik.silence.SilenceScope;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Silence mode settings of an app key: whether it is on, and its scope (whole activities or the
 * views that callers pass). setup answers from the settings saved last and fetches the current
 * ones from the silence server, {"enabled":true,"scope":"ELEMENT"}, which are saved for the checks
 * that follow.
 */
public class SilenceConfig {

    /**
     * Told when fetched settings have been saved.
     */
    public interface SilenceCallback {

        void onConfigChanged(boolean enabled, SilenceScope scope);
    }

    /**
     * fetch reads this at call time, so changing it before setup changes where the settings come
     * from.
     */
    public static String baseUrl = "https://silence.api.example/v1/silence/config";

    private static SharedPreferences prefs;

    private static SilenceCallback callback;

    public static void setup(Context context, final String appKey) {
        prefs = context.getApplicationContext().getSharedPreferences("silence_config", Context.MODE_PRIVATE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(appKey);
            }
        }, "silence-config").start();
    }

    public static void setSilenceCallback(SilenceCallback silenceCallback) {
        callback = silenceCallback;
    }

    public static boolean isEnabled() {
        return prefs != null && prefs.getBoolean("enabled", false);
    }

    public static SilenceScope getScope() {
        String scope = prefs == null ? null : prefs.getString("scope", null);
        for (SilenceScope value : SilenceScope.values()) {
            // Unknown or missing scope names fall back to GLOBE, e.g. a server value that is not
            // among SilenceScope's constants.
            if (value.name().equals(scope)) {
                return value;
            }
        }
        return SilenceScope.GLOBE;
    }

    /** A failed request keeps the saved settings. */
    static void fetch(String appKey) {
        // appKey goes as a query parameter, encoded by Uri.Builder.
        String url = Uri.parse(baseUrl).buildUpon().appendQueryParameter("appKey", appKey).build().toString();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            connection.disconnect();
            JSONObject config = new JSONObject(body.toString("UTF-8"));
            // commit, not apply, writes synchronously, so the isEnabled and getScope calls below
            // already read the new values; a missing enabled saves false.
            prefs.edit().putBoolean("enabled", config.optBoolean("enabled"))
                    .putString("scope", config.optString("scope", SilenceScope.GLOBE.name())).commit();
            // The callback is read once into a local, so a callback cleared by another thread
            // between the check and the call can't turn null.
            SilenceCallback listener = callback;
            if (listener != null) {
                listener.onConfigChanged(isEnabled(), getScope());
            }
        } catch (Exception e) {
            // Timeouts (10 s each for connect and read), I/O errors and invalid JSON end up here.
            e.printStackTrace();
        }
    }
}
