/*
 * Picks the base URLs for the streaming, courseware, file, grading and authoring services, based
 * on the environment from AppConfig (alpha, beta or release). Each of the first three services has
 * a fixed list of candidate hosts. initHosts loads the stored choices into the cctalkHost,
 * coursewareHost and hjFileHost fields and passes the courseware host to OcsDecryptManager. With
 * debug on in OcsAppManager, the switch methods move to the next host in a list and persist it,
 * and resolveHost and getHjFileHost read those choices. With debug off, the first list entry or
 * the given URL is used.
 */
package ocs;

import android.text.TextUtils;

import app.OcsAppManager;
import app.base.AppConfig;
import app.evaluation.PrefUtils;
import ocs.report.OcsStats;
import app.courseware.decrypt.OcsDecryptManager;

import com.quavivik.framework.env.HJEnvironment;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

public class HostManager {

    /**
     * Every host list has three entries, so an index from 0 to 2 is valid in each list in every
     * environment.
     */
    public static final String[] hjFileHosts = new String[]{
            "https://files1.example", "https://files2.example", "https://files3.example"
    };

    /**
     * This service has only production entries; alpha and beta also fall back to its first entry.
     */
    public static final String[] cctalkHosts = new String[]{
            "https://stream1.example", "https://stream2.example", "https://stream3.example"
    };


    public static final String[] coursewareHosts = new String[]{
            "https://lessons1.example", "https://lessons2.example", "https://lessons3.example"
    };

    /**
     * The alpha and beta lists repeat one host three times, so any index or rotation within them
     * gives that same host.
     */
    public static final String[] qaHjFileHosts = new String[]{
            "http://files-test.example", "http://files-test.example", "http://files-test.example"
    };


    public static final String[] qaCoursewareHosts = new String[]{
            "http://lessons-test.example", "http://lessons-test.example", "http://lessons-test.example"
    };

    public static final String[] yzHjFileHosts = new String[]{
            "http://files-staging.example", "http://files-staging.example", "http://files-staging.example"
    };


    public static final String[] yzCoursewareHosts = new String[]{
            "http://lessons-staging.example", "http://lessons-staging.example", "http://lessons-staging.example"
    };


    /**
     * These defaults hold until initHosts replaces them with stored or environment-specific
     * values.
     */
    public String cctalkHost = cctalkHosts[0];
    public String coursewareHost = coursewareHosts[0];
    public String hjFileHost = hjFileHosts[0];


    public static HostManager instance;

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static HostManager getInstance() {
        if (instance == null) {
            instance = new HostManager();
        }
        return instance;
    }

    public HostManager() {

    }

    public static String getOrigin(String url) {
        String origin = "";
        try {
            URL u = new URL(url);
            String protocol = u.getProtocol();
            String host = u.getHost();

            origin = protocol + "://" + host;
        } catch (MalformedURLException e) {
        }
        return origin;
    }

    /**
     * 外部host变化检查
     */
    public void ensureHostSaved(HJEnvironment env, String newHost) {
        // Runs over the three indexes, comparing newHost with the entry of the current
        // environment's file-host list, and stops at the first match.
        boolean notChanged = false;

        for (int i = 0, count = hjFileHosts.length; i < count; i++) {

            if (env == HJEnvironment.ENV_ALPHA) {
                notChanged = qaHjFileHosts[i].equals(newHost);
            } else if (env == HJEnvironment.ENV_BETA) {
                notChanged = yzHjFileHosts[i].equals(newHost);
            } else {
                notChanged = hjFileHosts[i].equals(newHost);
            }
            if (notChanged) {
                break;
            }
        }
        // When newHost matches no entry, including when it is null or empty, this environment's
        // stored file host is cleared by saving an empty string. Later reads then fall back to the
        // list's first host.
        if (!notChanged) {
            String key = "releasecom.quavivik.ocs.host_hj_file";
            if (env == HJEnvironment.ENV_ALPHA) {
                key = "alphacom.quavivik.ocs.host_hj_file";
            } else if (env == HJEnvironment.ENV_BETA) {
                key = "betacom.quavivik.ocs.host_hj_file";
            }
            saveHost(key, "");
        }
    }

    public String getCctalkHost() {
        return cctalkHost;
    }

    /**
     * Matches by substring, so a list entry that contains host counts: "stream1.example" maps to
     * the streaming key. Lists are checked in the order streaming, courseware, file, and the first
     * hit wins. The returned keys carry no environment prefix.
     */
    public String hostToKey(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        for (String s : cctalkHosts) {
            if (s.indexOf(host) >= 0) {
                return "com.quavivik.ocs.host_cctalk";
            }
        }

        for (String s : coursewareHosts) {
            if (s.indexOf(host) >= 0) {
                return "com.quavivik.ocs.host_courseware_api";
            }
        }

        for (String s : hjFileHosts) {
            if (s.indexOf(host) >= 0) {
                return "com.quavivik.ocs.host_hj_file";
            }
        }
        return null;
    }

    // returns the host that follows the first one contained in url
    public final String findHostInList(String url, String[] hosts) {
        String host = null;
        // Example: in a three-entry list, a URL containing hosts[2] gives hosts[0], and one
        // containing hosts[0] gives hosts[1]. A URL that matches no entry gives null.
        for (int i = 0, count = hosts.length; i < count; i++) {
            int index = url.indexOf(hosts[i]);
            if (index >= 0) {
                index = (i + 1) % hosts.length;
                host = hosts[index];
                break;
            }
        }
        return host;
    }

    /**
     * Alpha and beta always use the first entry of their lists. Release goes through resolveHost,
     * which returns the coursewareHost field when debug is on.
     */
    public String getCoursewareApiHost() {
        HJEnvironment env = AppConfig.getInstance().getEnvironment();

        String host;
        if (env == HJEnvironment.ENV_ALPHA) {
            host = qaCoursewareHosts[0];
        } else if (env == HJEnvironment.ENV_BETA) {
            host = yzCoursewareHosts[0];
        } else {
            host = resolveHost(coursewareHosts[0]);
        }
        return host;
    }

    /**
     * Returns a fixed grading host for each environment; no preference is read.
     */
    public String getEvaluateHost() {
        HJEnvironment env = AppConfig.getInstance().getEnvironment();

        String host;
        if (env == HJEnvironment.ENV_ALPHA) {
            host = "https://grading-test.example";
        } else if (env == HJEnvironment.ENV_BETA) {
            // yz 环境评估系统(evaluate)域名地址
            host = "https://grading-staging.example";
        } else {
            host = "https://grading.example";
        }
        return host;
    }

    public String getHjFileHost() {
        HJEnvironment env = AppConfig.getInstance().getEnvironment();
        // In debug mode each branch reads the host stored for its environment and copies it into
        // hjFileHost. ensureHostSaved then clears the preference if the value is not on the
        // environment's list. A non-empty value is still returned on this call, and an empty one
        // falls back to the list's first entry.
        if (env == HJEnvironment.ENV_ALPHA) {
            String host;
            if (!OcsAppManager.getInstance().isDebugEnabled()) {
                host = qaHjFileHosts[0];
            } else {
                host = getStoredHost("alphacom.quavivik.ocs.host_hj_file");
                hjFileHost = host;
                ensureHostSaved(env, host);
                if (TextUtils.isEmpty(host)) {
                    host = qaHjFileHosts[0];
                }
            }
            return host;
        } else if (env == HJEnvironment.ENV_BETA) {
            String host;
            if (!OcsAppManager.getInstance().isDebugEnabled()) {
                host = yzHjFileHosts[0];
            } else {
                host = getStoredHost("betacom.quavivik.ocs.host_hj_file");
                hjFileHost = host;
                ensureHostSaved(env, host);
                if (TextUtils.isEmpty(host)) {
                    host = yzHjFileHosts[0];
                }
            }

            return host;
        } else {
            String host;
            if (!OcsAppManager.getInstance().isDebugEnabled()) {
                host = hjFileHosts[0];
            } else {
                host = getStoredHost("releasecom.quavivik.ocs.host_hj_file");
                hjFileHost = host;
                ensureHostSaved(env, host);
                if (TextUtils.isEmpty(host)) {
                    host = hjFileHosts[0];
                }
            }

            return host;
        }
    }

    /**
     * With debug off, the host is returned unchanged.
     */
    public String resolveHost(String host) {
        if (!OcsAppManager.getInstance().isDebugEnabled()) {
            return host;
        }
        // Only production streaming and courseware hosts are replaced, by the current field
        // values. File hosts and unknown hosts come back as given.
        String key = hostToKey(host);
        if (TextUtils.isEmpty(key)) {
            return host;
        }
        if (key.equals("com.quavivik.ocs.host_cctalk")) {
            return cctalkHost;
        } else if (key.equals("com.quavivik.ocs.host_courseware_api")) {
            return coursewareHost;
        } else {
            return host;
        }
    }

    /**
     * Returns a fixed authoring host for each environment, chosen the same way as in
     * getEvaluateHost.
     */
    public String getEditorHost() {
        HJEnvironment env = AppConfig.getInstance().getEnvironment();

        String host;
        if (env == HJEnvironment.ENV_ALPHA) {
            host = "https://authoring-test.example";
        } else if (env == HJEnvironment.ENV_BETA) {
            host = "http://authoring-staging.example";
        } else {
            host = "https://authoring.example";
        }
        return host;
    }

    /**
     * A missing preference reads as an empty string, which every caller treats as "use the
     * default".
     */
    public final String getStoredHost(String prefKey) {
        return PrefUtils.getString(prefKey, "");
    }

    /**
     * ENV_RELEASE and any other environment both load the release preferences.
     */
    public void initHosts() {
        HJEnvironment env = AppConfig.getInstance().getEnvironment();
        if (HJEnvironment.ENV_RELEASE == env) {
            initReleaseHosts();
        } else if (HJEnvironment.ENV_ALPHA == env) {
            initAlphaHosts();
        } else if (HJEnvironment.ENV_BETA == env) {
            initBetaHosts();
        } else {
            initReleaseHosts();
        }
    }

    /**
     * Each field takes its stored alpha value or, when that is empty, the first entry of the alpha
     * list; streaming falls back to the production list instead.
     */
    public final void initAlphaHosts() {
        cctalkHost = getStoredHost("alphacom.quavivik.ocs.host_cctalk");
        if (TextUtils.isEmpty(cctalkHost)) {
            cctalkHost = cctalkHosts[0];
        }
        coursewareHost = getStoredHost("alphacom.quavivik.ocs.host_courseware_api");
        if (TextUtils.isEmpty(coursewareHost)) {
            coursewareHost = qaCoursewareHosts[0];
        }
        // The decrypt manager's base URL follows the courseware host resolved just above, so this
        // call must stay after that fallback.
        OcsDecryptManager.getInstance().setBaseUrl(coursewareHost);
        hjFileHost = getStoredHost("alphacom.quavivik.ocs.host_hj_file");
        if (TextUtils.isEmpty(hjFileHost)) {
            hjFileHost = qaHjFileHosts[0];
        }
    }

    /**
     * Same steps as initAlphaHosts, using the beta preference keys and staging lists.
     */
    public final void initBetaHosts() {
        cctalkHost = getStoredHost("betacom.quavivik.ocs.host_cctalk");
        if (TextUtils.isEmpty(cctalkHost)) {
            cctalkHost = cctalkHosts[0];
        }
        coursewareHost = getStoredHost("betacom.quavivik.ocs.host_courseware_api");
        if (TextUtils.isEmpty(coursewareHost)) {
            coursewareHost = yzCoursewareHosts[0];
        }
        OcsDecryptManager.getInstance().setBaseUrl(coursewareHost);
        hjFileHost = getStoredHost("betacom.quavivik.ocs.host_hj_file");
        if (TextUtils.isEmpty(hjFileHost)) {
            hjFileHost = yzHjFileHosts[0];
        }
    }

    /**
     * Same steps, using the release preference keys and production lists.
     */
    public final void initReleaseHosts() {
        cctalkHost = getStoredHost("releasecom.quavivik.ocs.host_cctalk");
        if (TextUtils.isEmpty(cctalkHost)) {
            cctalkHost = cctalkHosts[0];
        }
        coursewareHost = getStoredHost("releasecom.quavivik.ocs.host_courseware_api");
        if (TextUtils.isEmpty(coursewareHost)) {
            coursewareHost = coursewareHosts[0];
        }
        OcsDecryptManager.getInstance().setBaseUrl(coursewareHost);
        hjFileHost = getStoredHost("releasecom.quavivik.ocs.host_hj_file");
        if (TextUtils.isEmpty(hjFileHost)) {
            hjFileHost = hjFileHosts[0];
        }
    }

    /**
     * Writes through PrefUtils; saving an empty host resets the choice, since the getters treat
     * empty as unset.
     */
    public final void saveHost(String prefKey, String host) {
        PrefUtils.putString(prefKey, host);
    }

    public void reportHostSwitch(final String lessonId, final String hostUrl, final String url) {
        // Runs on its own thread because InetAddress.getByName does a DNS lookup, which Android
        // forbids on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resolves the host of hostUrl to an IP and reports lessonId, hostUrl, url and
                // that IP as an "ocs_host_switch" event. A malformed URL or failed lookup only
                // prints the stack trace and sends nothing.
                try {
                    URL host = new URL(hostUrl);
                    InetAddress in = InetAddress.getByName(host.getHost());
                    String ip = in.getHostAddress();
                    OcsStats.reportEvent("ocs_host_switch", new String[]{"lessonId", "host", "url", "ip"}, new String[]{lessonId, hostUrl, url, ip});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * i must be 0 to 2. The environment picks both the list and the preference key, and both the
     * field and the stored value are updated.
     */
    public void switchHjFileHost(int i) {
        HJEnvironment env = AppConfig.getInstance().getEnvironment();
        String key = "releasecom.quavivik.ocs.host_hj_file";
        String host;
        if (env == HJEnvironment.ENV_ALPHA) {
            key = "alphacom.quavivik.ocs.host_hj_file";
            host = qaHjFileHosts[i];
            hjFileHost = host;
        } else if (env == HJEnvironment.ENV_BETA) {
            key = "betacom.quavivik.ocs.host_hj_file";
            host = yzHjFileHosts[i];
            hjFileHost = host;
        } else {
            host = hjFileHosts[i];
            hjFileHost = host;
        }
        saveHost(key, host);
    }

    /**
     * With debug off, the URL itself comes back unchanged. With debug on, the result is the next
     * streaming host, or null when the URL contains none of them; the choice is saved under a key
     * with no environment prefix.
     */
    public String switchCctalkHost(String url) {
        if (!OcsAppManager.getInstance().isDebugEnabled()) {
            return url;
        }
        String newHost = findHostInList(url, cctalkHosts);
        if (TextUtils.isEmpty(newHost)) {
            return null;
        }
        cctalkHost = newHost;
        saveHost("com.quavivik.ocs.host_cctalk", newHost);
        return newHost;
    }

    /**
     * Same rotation as switchCctalkHost, over the production courseware list, updating
     * coursewareHost.
     */
    public String switchCoursewareHost(String url) {
        if (!OcsAppManager.getInstance().isDebugEnabled()) {
            return url;
        }
        String newHost = findHostInList(url, coursewareHosts);
        if (TextUtils.isEmpty(newHost)) {
            return null;
        }
        coursewareHost = newHost;
        saveHost("com.quavivik.ocs.host_courseware_api", newHost);
        return newHost;
    }

    /**
     * Tries the streaming list first, then courseware. In debug mode a match returns only the new
     * host, not a rewritten URL; no match returns the URL unchanged. Example: a URL containing
     * coursewareHosts[1] fails the streaming lookup and gives coursewareHosts[2].
     */
    public String switchHost(String url) {
        if (!OcsAppManager.getInstance().isDebugEnabled()) {
            return url;
        }

        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String host = switchCctalkHost(url);
        if (!TextUtils.isEmpty(host)) {
            return host;
        }

        host = switchCoursewareHost(url);
        if (!TextUtils.isEmpty(host)) {
            return host;
        }

        return url;
    }

}
