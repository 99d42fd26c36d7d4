/*
 * Holds the three addresses of one host alias, one for each environment; the caller chooses which
 * one to use.
 */
package app.js.bridge.request;

/**
 * The hosts that one host alias of network_request stands for in each environment.
 */
public class EnvironmentHost {
    public String alphaHost;
    public String betaHost;
    public String defaultHost;

    /**
     * No value is checked; any of the three may be null or empty, exactly as passed.
     */
    public EnvironmentHost(String alphaHost, String betaHost, String defaultHost) {
        this.alphaHost = alphaHost;
        this.betaHost = betaHost;
        this.defaultHost = defaultHost;
    }

    public String getAlphaHost() {
        return alphaHost;
    }

    public String getBetaHost() {
        return betaHost;
    }

    public String getDefaultHost() {
        return defaultHost;
    }
}
