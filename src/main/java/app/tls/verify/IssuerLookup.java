/*
 * Contract for finding the certificate that issued and signed a given certificate.
 */
package app.tls.verify;

import java.security.cert.X509Certificate;

public interface IssuerLookup {

  X509Certificate findByIssuerAndSignature(X509Certificate cert);
}
