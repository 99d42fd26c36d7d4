/*
 * Connection settings made from a mutable builder. RequestConfigBuilder holds public defaults, and
 * build() passes the builder to the HttpConnectOptions constructor, which copies the connect
 * timeout, read timeout and retry count into public fields. createDefault() takes that path with
 * an untouched builder, so it yields 10 * 1000 = 10000 for both timeouts and 3 retries.
 */
package app.http.model;

public final class HttpConnectOptions {
    public int retryCount;
    public int connectTimeout;
    public int readTimeout;

    /**
     * Values are copied when build() runs, so changing the builder afterwards does not change
     * options already built.
     */
    public HttpConnectOptions(RequestConfigBuilder configBuilder) {
        int maxThreads = configBuilder.getMaxThreads();
        connectTimeout = configBuilder.getConnectTimeout();
        readTimeout = configBuilder.getReadTimeout();
        retryCount = configBuilder.getRetryCount();
        int retryDelay = configBuilder.getRetryDelay();
        String tag = configBuilder.getTag();
    }

    public static HttpConnectOptions createDefault() {
        return new RequestConfigBuilder().build();
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * The fields are public and can be assigned before build(); their initializers are the
     * defaults.
     */
    public static class RequestConfigBuilder {
        public int maxThreads = 10;
        public int connectTimeout = 10 * 1000;
        public int readTimeout = 10 * 1000;
        public int retryCount = 3;
        public int retryDelay = 1500;
        public String tag = "BaseApiTarget";

        public HttpConnectOptions build() {
            return new HttpConnectOptions(this);
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public int getMaxThreads() {
            return maxThreads;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public String getTag() {
            return tag;
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        public int getRetryDelay() {
            return retryDelay;
        }
    }
}
