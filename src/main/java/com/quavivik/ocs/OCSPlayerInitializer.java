/*
 * Supplies user signs to the player through two overridable overloads, one keyed by a user ticket
 * and one by user id plus business id; both take an HMAC URL and timestamp.
 */
package com.quavivik.ocs;

import java.io.Serializable;

public class OCSPlayerInitializer implements Serializable {
    /**
     * 获取 userSign
     *
     * @param userTicket userTicket
     * @return userSign
     */
    public String getUserSign(String userTicket, String hmacUrl, long hmacTimestamp){
        // Both overloads return null unless overridden.
        return null;
    }

    /**
     * 获取 userSign
     */
    public String getUserSign(String userId, String hmacUrl, long hmacTimestamp, String businessId) {
        return null;
    }


}
