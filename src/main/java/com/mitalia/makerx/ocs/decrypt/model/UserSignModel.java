/*
 * A signature record carrying tenant, organization and user identifiers, a scope, an encrypt flag,
 * expiry strings, a nonce and a business-data string. Every field is public and unvalidated.
 */
package com.mitalia.makerx.ocs.decrypt.model;

public class UserSignModel {
    public String tenantID;
    public String orgID;
    public String userID;
    public String scope;
    public boolean encrypt;
    public String expired;
    public String nonce;
    public String bizData;
    public String offlineExpired;

    /**
     * Prints every field. All except the boolean encrypt are quoted, so a null string shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "UserSignModel{" +
                "tenantID='" + tenantID + '\'' +
                ", orgID='" + orgID + '\'' +
                ", userID='" + userID + '\'' +
                ", scope='" + scope + '\'' +
                ", encrypt=" + encrypt +
                ", expired='" + expired + '\'' +
                ", nonce='" + nonce + '\'' +
                ", bizData='" + bizData + '\'' +
                ", offlineExpired='" + offlineExpired + '\'' +
                '}';
    }
}
