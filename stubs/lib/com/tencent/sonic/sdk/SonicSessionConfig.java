/*
 * Stand-in for Tencent VasSonic's SonicSessionConfig (not served by a registry): the two switches
 * the app sets.
 */
package com.tencent.sonic.sdk;

public class SonicSessionConfig {

    public final boolean supportLocalServer;
    public final boolean acceptDiff;

    private SonicSessionConfig(Builder builder) {
        supportLocalServer = builder.supportLocalServer;
        acceptDiff = builder.acceptDiff;
    }

    public static class Builder {
        private boolean supportLocalServer;
        private boolean acceptDiff = true;

        public Builder setSupportLocalServer(boolean supportLocalServer) {
            this.supportLocalServer = supportLocalServer;
            return this;
        }

        public Builder setAcceptDiff(boolean acceptDiff) {
            this.acceptDiff = acceptDiff;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(this);
        }
    }
}
