/*
 * Declares the calls to request a key, build a decrypt model and derive a user sign, each given a
 * UTC timestamp.
 */
package app.api2;

import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptModel;

public interface OcsDecryptApi {

    String requestKey(String rootUrl, long tsUTC);

    OCSDecryptModel decryptModel(String url, long tsUTC, String encryptUrl, String ocsRoot, boolean isGzip, long gzipSize, String userSign);

    String getUserSign(String key, String root, long tsUTC, String dealType);

}
