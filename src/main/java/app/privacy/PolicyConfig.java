/*
 * Holds the listener, version and enabled flag for the policy flow. PolicyConfigBuilder collects
 * the values, and build copies them into a fresh PolicyConfigFields, so changes made to the
 * builder afterwards do not reach a config that is already built.
 */
package app.privacy;

import app.privacy.listener.PolicyListener;

public class PolicyConfig {

    public PolicyConfigFields data;

    public PolicyConfig(PolicyConfigBuilder builder) {
        data = new PolicyConfigFields();
        data.listener = builder.listener;
        data.version = builder.version;
        data.enabled = builder.enabled;
    }


    public static class PolicyConfigFields {
        public PolicyListener listener;
        public String version;
        /**
         * Defaults to true. The builder has no setter for it, so it changes only when the public
         * field is assigned.
         */
        public boolean enabled = true;
    }

    /**
     * Extends the field holder, so the builder keeps its values in the same fields that the
     * constructor copies.
     */
    public static class PolicyConfigBuilder extends PolicyConfigFields {
        public PolicyConfigBuilder(){
        }

        public PolicyConfig build(){
            return new PolicyConfig(this);
        }

        public PolicyConfigBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public PolicyConfigBuilder setListener(PolicyListener listener) {
            this.listener = listener;
            return this;
        }

    }

    public String getVersion() {
        return data.version;
    }


    public PolicyListener getListener() {
        return data.listener;
    }

    public boolean isEnabled() {
        return data.enabled;
    }
}
