/*
 * Resolves which privacy policy to show and loads its text. The constructor reads the last policy
 * info saved as JSON in the default shared preferences. When useLocalCache is set, it also reads
 * the cached text for that version from the app's files. If anything is missing, it falls back to
 * the default registered in assets. That default lives in static fields set through
 * setDefaultPolicy.
 */
package app.privacy.store;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quavivik.privacypolicy.data.PrivacyDoraemonBean;

import app.util.JsonUtils;
import app.util.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PolicyContent {
    public static String defaultUrl = "file:///android_asset/doraemon/config/policy/policy-common.html";
    public static String defaultVersion = "0";
    public String url = "";
    public String version = "0";
    public String content = "";

    public PolicyContent(Context context) {
        this(context, true);
    }

    public PolicyContent(Context context, boolean useLocalCache) {
        String lastPolicyInfo = (PreferenceManager.getDefaultSharedPreferences(context)).getString("privacy_last_policy_info", "");

        // When parsing yields null, url and version keep their defaults of "" and "0".
        PrivacyDoraemonBean.Data data = JsonUtils.fromJson(lastPolicyInfo, PrivacyDoraemonBean.Data.class);

        if (data != null && !TextUtils.isEmpty(data.getUrl())) {
            this.url = data.getUrl();
        }

        if (data != null && !TextUtils.isEmpty(data.getVersion())) {
            this.version = data.getVersion();
        }
        // With useLocalCache false, only url and version are read. content stays "" and no
        // fallback is applied.
        if(useLocalCache) {
            // For a saved version "3", the path is the files directory followed by
            // privacy_policy_content3.
            String path = buildContentPath(context, version);
            File f = new File(path);
            if (f.exists()) {
                content = readContent(context, path);
            }
            // Any missing piece discards the saved data: content comes from the asset default,
            // version becomes defaultVersion and url is cleared. The result therefore never pairs
            // a saved url with the default text.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(version) || TextUtils.isEmpty(content)) {
                content = readContent(context, defaultUrl);
                version = defaultVersion;
                url = "";
            }
        }
    }

    public static void setDefaultPolicy(String version, String path) {
        // Only asset paths are accepted. Anything else is logged, and the previous default stays
        // in place.
        if (!path.startsWith("file:///android_asset")) {
            Logger2.infoTagged("policySDK", "register default error. must be file:///android_asset.");
            return;
        }
        defaultUrl = path;
        defaultVersion = version;
    }


    public static String buildContentPath(Context context, String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        String fileName = "privacy_policy_content" + version;
        return context.getFilesDir().getPath() + File.separator + fileName;
    }

    public static String readContent(Context context, String path) {
        // An asset path becomes an asset name by removing the prefix and separator. The default,
        // for example, becomes doraemon/config/policy/policy-common.html.
        if (path.startsWith("file:///android_asset")) {
            try {
                InputStream is = context.getAssets().open(path.replace("file:///android_asset" + File.separator, ""));
                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                is.close();
                return new String(buffer, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(path.startsWith(context.getFilesDir().getPath())){
            try {
                FileInputStream is = context.openFileInput(path.replace(context.getFilesDir().getPath() + File.separator, ""));
                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                is.close();
                return new String(buffer, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any other path, or a read error after its stack trace is printed, yields an empty
        // string. The constructor treats that as missing content.
        return "";
    }

    public String getContent() {
        return content;
    }

    public String getVersion() {
        return version;
    }
}
