/*
 * Gathers a snapshot of network state for error reports, which Gson serializes under the annotated
 * names. diagnose pings two hosts and fetches the client's public IP from an IP-echo URL. It also
 * reads the Server header from the optional HTTP result, resolves the host of the model's URL and
 * lists the system DNS servers. Every step blocks, so diagnose belongs on a background thread. The
 * first exception stops all remaining steps and leaves the later fields at their defaults.
 */
package account.bi;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.bi.AccountBIErrorCodeModel;
import com.quavivik.restvolley.webapi.RestVolleyResponse;
import com.quavivik.restvolley.webapi.request.GetRequest;

import app.base.AppConfig;
import app.http.model.HttpResult;
import app.util.CollectionUtils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * 针对错误上报时的DNS 和客户端当前IP 诊断
 *
 */
public class NetworkDiagnostics {

    @SerializedName("dnsServerIP")
    private String mDNSServerIP;

    @SerializedName("clientIP")
    private String mClientIP;

    @SerializedName("destinationIP")
    private String mDestinationIP;

    @SerializedName("responseHeaderServer")
    private String mResponseHeaderServer;

    @SerializedName("hostReachable")
    private boolean mHostReachable;

    @SerializedName("internetReachable")
    private boolean mInternetReachable;

    public NetworkDiagnostics() {
    }

    public static NetworkDiagnostics diagnose(AccountBIErrorCodeModel model, @Nullable HttpResult<String> callback) {
        NetworkDiagnostics diagnostics = new NetworkDiagnostics();

        try {
            // -c 1 sends a single packet and -w 100 caps the whole run at 100 seconds; waitFor
            // blocks until ping exits, and exit status 0 means a reply came back.
            Process process = Runtime.getRuntime().exec("ping -c 1 -w 100 www.baidu.com");
            if (null != process) {
                int status = process.waitFor();
                diagnostics.setInternetReachable(status == 0);
            }

            process = Runtime.getRuntime().exec("ping -c 1 -w 100 accounts.example");
            if (null != process) {
                int status = process.waitFor();
                diagnostics.setHostReachable(status == 0);
            }

            // The request runs synchronously on this thread; a null response or body leaves
            // clientIP unset.
            GetRequest request = new GetRequest(AppConfig.getInstance().getAppContext());
            request.url("https://ifconfig.co/ip");

            RestVolleyResponse<String> response = request.syncExecute();

            if (null != response && null != response.data) {
                diagnostics.setClientIP(response.data.trim());
            }

            // Without an HTTP result or its headers, responseHeaderServer stays null.
            if (null != callback) {
                if (callback.getHeaders() != null) {
                    diagnostics.setResponseHeaderServer(callback.getHeaders().get("server"));
                }
            }

            //收集遇到的最近一次目标IP
            if (null != model && null != model.getURL()) {
                Uri uri = Uri.parse(model.getURL());
                diagnostics.setDestinationIP(resolveHost(uri.getHost()));
            }
            // This runs last, so an exception in any earlier step leaves the DNS field null.
            diagnostics.setDNSServerIP(getDnsServers());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return diagnostics;
    }

    public static String getDnsServers() {
        ArrayList<String> dnsServers = new ArrayList<>();
        try {
            // 通过反射读取 SystemProperties 中的 DNS 设置
            Class<?> SystemProperties = null;
            // android.os.SystemProperties is a hidden platform class, so it is reached by
            // reflection; any failure makes the method return an empty string.
            SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", new Class[]{String.class});
            final String ServerNames[] = new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4",};
            for (String ServerName : ServerNames) {
                String value = (String) method.invoke(null, ServerName);
                // Empty and repeated values are skipped, so two slots holding the same address
                // appear only once.
                if (value != null && (!"".equals(value)) && !dnsServers.contains(value))
                    dnsServers.add(value);
            }
            return CollectionUtils.join(dnsServers);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String resolveHost(String hostUrl) {
        String ip = null;
        // Null or empty input returns null without a lookup.
        if (TextUtils.isEmpty(hostUrl)) {
            return ip;
        }
        try {
            // getByName may run a blocking DNS query; a failure is printed and the method returns
            // null.
            InetAddress address = InetAddress.getByName(hostUrl);
            if (null != address) {
                ip = address.getHostAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    public void setClientIP(String mClientIP) {
        this.mClientIP = mClientIP;
    }

    public void setDNSServerIP(String mDNSServerIP) {
        this.mDNSServerIP = mDNSServerIP;
    }

    public void setDestinationIP(String mDestinationIP) {
        this.mDestinationIP = mDestinationIP;
    }

    public void setHostReachable(boolean mHostReachable) {
        this.mHostReachable = mHostReachable;
    }

    public void setInternetReachable(boolean mInternetReachable) {
        this.mInternetReachable = mInternetReachable;
    }

    public void setResponseHeaderServer(String mResponseHeaderServer) {
        this.mResponseHeaderServer = mResponseHeaderServer;
    }
}
