/*
 * Describes which login choices to show and is built through LoginOptionsBuilder. The builder
 * starts with every flag true, then ties the QQ and passport flags to the app's package name;
 * setters called afterwards override those defaults and return the builder for chaining. build
 * hands the builder to the LoginOptions constructor, which reads each flag through the static
 * accessors.
 */
package account.sdk;

import app.base.AppConfig;

public class LoginOptions {

    public LoginOptions(LoginOptionsBuilder builder) {
        // 读取构建器中的各项配置，结果未被保存
        LoginOptionsBuilder.isShowWeChat(builder);
        LoginOptionsBuilder.isShowSina(builder);
        LoginOptionsBuilder.isShowQq(builder);
        LoginOptionsBuilder.isShowHuawei(builder);
        LoginOptionsBuilder.isShowOneKey(builder);
        LoginOptionsBuilder.isShowPassport(builder);
        LoginOptionsBuilder.isShowAgreement(builder);
        LoginOptionsBuilder.isShowRegister(builder);
    }


    public static class LoginOptionsBuilder {
        public boolean showWeChat = true;
        public boolean showSina = true;
        public boolean showQq = true;
        public boolean showHuawei = true;
        public boolean showOneKey = true;
        public boolean showPassport = true;
        public boolean showAgreement = true;
        public boolean showRegister = true;

        /**
         * The package name is read from AppConfig's app context, which therefore has to be
         * non-null here. Only the five listed package names keep showQq and showPassport true. For
         * any other package, such as com.example.app, both become false while the other six flags
         * stay true.
         */
        public LoginOptionsBuilder() {
            String packageName = AppConfig.getInstance().getAppContext().getPackageName();
            boolean hjShow = (packageName.equals("com.quavivik.cctalk") ||
                    packageName.equals("com.quavivik.hjclass") ||
                    packageName.equals("com.hjwordgames") ||
                    packageName.equals("com.quavivik.dict") ||
                    packageName.equals("com.quavivik.normandy"));
            showQq = hjShow;
            showPassport = hjShow;
        }

        /**
         * The static accessors take the builder as an argument instead of reading this; this is
         * how the LoginOptions constructor reads the flags.
         */
        public static boolean isShowWeChat(LoginOptionsBuilder builder) {
            return builder.showWeChat;
        }

        public static boolean isShowSina(LoginOptionsBuilder builder) {
            return builder.showSina;
        }

        public static boolean isShowQq(LoginOptionsBuilder builder) {
            return builder.showQq;
        }

        public static boolean isShowHuawei(LoginOptionsBuilder builder) {
            return builder.showHuawei;
        }

        public static boolean isShowOneKey(LoginOptionsBuilder builder) {
            return builder.showOneKey;
        }

        public static boolean isShowPassport(LoginOptionsBuilder builder) {
            return builder.showPassport;
        }

        public static boolean isShowAgreement(LoginOptionsBuilder builder) {
            return builder.showAgreement;
        }

        public static boolean isShowRegister(LoginOptionsBuilder builder) {
            return builder.showRegister;
        }

        /**
         * Each setter writes one flag and returns this, so calls can be chained before build, and
         * the last call for a flag wins.
         */
        public LoginOptionsBuilder setShowWeChat(boolean showWeChat) {
            this.showWeChat = showWeChat;
            return this;

        }

        public LoginOptionsBuilder setShowHuawei(boolean showHuawei) {
            this.showHuawei = showHuawei;
            return this;

        }

        public LoginOptionsBuilder setShowAgreement(boolean showAgreement) {
            this.showAgreement = showAgreement;
            return this;

        }

        public LoginOptionsBuilder setShowOneKey(boolean showOneKey) {
            this.showOneKey = showOneKey;
            return this;
        }

        public LoginOptionsBuilder setShowPassport(boolean showPassport) {
            this.showPassport = showPassport;
            return this;
        }

        public LoginOptionsBuilder setShowQq(boolean showQq) {
            this.showQq = showQq;
            return this;
        }

        public LoginOptionsBuilder setShowRegister(boolean showRegister) {
            this.showRegister = showRegister;
            return this;
        }

        public LoginOptionsBuilder setShowSina(boolean showSina) {
            this.showSina = showSina;
            return this;
        }

        public LoginOptions build() {
            return new LoginOptions(this);
        }
    }
}
