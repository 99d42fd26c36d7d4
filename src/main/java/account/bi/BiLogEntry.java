/*
 * Immutable Gson-mapped BI log record built through a Builder. The Builder's constructor fills in
 * the device ID, saved session ID, app key and analytics tag from the app and account configs and
 * fixes the log type. It starts the page URL and extra JSON as empty strings, and only those two
 * can be changed before build copies every field into the entry.
 */
package account.bi;

import com.google.gson.annotations.SerializedName;
import com.quavivik.common.util.DeviceUtils;

import account.sdk.AccountConfig;
import app.base.AppConfig;
import app.bi.inject.BIInject;

public class BiLogEntry {

    @SerializedName("DeviceID")
    private final String deveiceID;

    @SerializedName("SiteSessionID")
    private final String sessionID;

    @SerializedName("PageUrl")
    private final String pageUrl;

    @SerializedName("AppCode")
    private final String appCode;

    @SerializedName("BiLogType")
    private final String biLogType;

    @SerializedName("RegSource")
    private final String regSource;

    @SerializedName("ExtJson")
    private final String extJson;

    public BiLogEntry(Builder builder) {
        this.deveiceID = builder.deviceId;
        this.sessionID = builder.sessionId;
        this.pageUrl = builder.pageUrl;
        this.appCode = builder.appCode;
        this.biLogType = builder.biLogType;
        this.regSource = builder.regSource;
        this.extJson = builder.extJson;
    }

    public static class Builder {

        public String deviceId;
        public String sessionId;
        public String pageUrl;
        public String appCode;
        public String biLogType;
        public String regSource;
        public String extJson;

        /**
         * These values are read once, when the Builder is created, so config changes made later do
         * not reach an existing Builder.
         */
        public Builder() {
            deviceId = DeviceUtils.getDeviceID(AppConfig.getInstance().getAppContext());
            sessionId = BIInject.getSavedSession(AppConfig.getInstance().getAppContext());
            pageUrl = "";
            appCode = AccountConfig.getInstance().getAnsAppKey();
            biLogType = "app_sdk";
            regSource = AccountConfig.getInstance().getAnalyticsTag();
            extJson = "";
        }

        public Builder setPageUrl(String pageUrl) {
            // A null value is stored as given and replaces the empty-string default.
            this.pageUrl = pageUrl;
            return this;
        }

        public Builder setExtJson(String extJson) {
            this.extJson = extJson;
            return this;
        }

        public BiLogEntry build() {
            return new BiLogEntry(this);
        }
    }
}
