package app.tls.verify;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * Lookup certificates by issuer authority and signature. Every certificate whose subject matches
 * the issuer is tried in turn.
 */
public final class CertChainIndex implements IssuerLookup {

  /**
   * Maps each subject to every certificate bearing it. LinkedHashMap keeps insertion order, so
   * candidates are tried in the order given.
   */
  public final Map<X500Principal, List<X509Certificate>> certsBySubject = new LinkedHashMap<>();

  public CertChainIndex(X509Certificate ... certificates) {
    for (X509Certificate cert : certificates) {
      X500Principal subject = cert.getSubjectX500Principal();

      // Several certificates may share one subject, so all are kept under it.
      List<X509Certificate> subjectAliases = certsBySubject.get(subject);
      if (subjectAliases == null) {
        subjectAliases = new ArrayList<>(1);
        certsBySubject.put(subject, subjectAliases);
      }
      subjectAliases.add(cert);
    }
  }

  /** Returns a certificate that is {@code cert}'s issuer and whose key verifies {@code cert}, or null. */
  @Override
  public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
    X500Principal issuer = cert.getIssuerX500Principal();
    List<X509Certificate> issuers = certsBySubject.get(issuer);

    // An issuer that isn't indexed yields null.
    if (issuers == null) {
      return null;
    }
    // The first candidate whose key verifies the signature wins. Any verification exception just
    // moves on to the next one.
    for (X509Certificate subjectCert : issuers) {
      PublicKey publicKey = subjectCert.getPublicKey();
      try {
        cert.verify(publicKey);
        return subjectCert;
      } catch (Exception ignored) {
      }
    }

    return null;
  }
}
