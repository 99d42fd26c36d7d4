/*
 * Server response for a patch query: status, ok, fail and message flags around a DataBean payload.
 * Since it extends HJKitResource, it also carries a resource name and type. The patch handler
 * reads only the payload.
 */
package com.quavivik.doraemon.model;

import java.io.Serializable;

public class HJKitPatchResource extends HJKitResource implements Serializable {

    /**
     * May be null; the patch handler's download returns early when it or its url is null.
     */
    private DataBean data;
    private boolean fail;
    private String message;
    private boolean ok;
    private int status;
    /**
     * Typed as Object, so any JSON value is accepted as-is.
     */
    private Object time;

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public Object getTime() {
        return time;
    }

    public boolean isFail() {
        return fail;
    }

    public boolean isOk() {
        return ok;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(Object time) {
        this.time = time;
    }

    /**
     * Patch payload. The handler downloads from url, checks the file against hash, and uses
     * patchVersion both in the file name and as the stored version.
     */
    public static class DataBean implements Serializable {

        private int deleted;
        private String hash;
        /**
         * A string, unlike the int version below; only this field is compared with the stored
         * patch version.
         */
        private String patchVersion;
        private String url;
        private int version;

        public int getDeleted() {
            return deleted;
        }

        public String getHash() {
            return hash;
        }

        public String getPatchVersion() {
            return patchVersion;
        }

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setPatchVersion(String patchVersion) {
            this.patchVersion = patchVersion;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
