/*
 * Stand-in for Tencent VasSonic's SonicConfig (not served by a registry): the app only builds the
 * default config.
 */
package com.tencent.sonic.sdk;

/**
 * Holds no settings here, unlike VasSonic's, whose builder sets cache sizes and preload limits.
 */
public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
