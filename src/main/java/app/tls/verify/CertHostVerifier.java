/*
 * Checks whether a TLS peer's certificate covers the host the connection was made to. verify takes
 * the first peer certificate from the session and routes by the form of the host. A host matching
 * the IP pattern is compared with IP-address alternative names. Any other host is compared with
 * DNS names, where a wildcard may cover one label, and the subject common name is used only when
 * the certificate has no DNS names. Failure to read the session's certificates yields false.
 */
package app.tls.verify;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

public final class CertHostVerifier implements HostnameVerifier {

    public static final CertHostVerifier INSTANCE = new CertHostVerifier();

    // Subject alternative name types: 7 = IP address, 2 = DNS name.
    public static List<String> getSubjectAltNames(X509Certificate cert) {
        // IP-address names come first in the combined list, followed by DNS names, and each call
        // parses the certificate's alternative names again.
        List<String> ipAddresses = getSubjectAltNamesOfType(cert, 7);
        List<String> dnsNames = getSubjectAltNamesOfType(cert, 2);
        List<String> result = new ArrayList<>(ipAddresses.size() + dnsNames.size());
        result.addAll(ipAddresses);
        result.addAll(dnsNames);
        return result;
    }

    public static List<String> getSubjectAltNamesOfType(X509Certificate cert, int type) {
        List<String> result = new ArrayList<>();

        Collection subjectAlternativeNames;
        try {
            subjectAlternativeNames = cert.getSubjectAlternativeNames();
        } catch (CertificateParsingException e) {
            // A malformed extension is treated the same as having no alternative names.
            return Collections.emptyList();
        }

        if (subjectAlternativeNames == null) {
            return Collections.emptyList();
        }

        Iterator iterator = subjectAlternativeNames.iterator();

        while (iterator.hasNext()) {
            // Each entry is a list whose first element is the numeric name type and whose second
            // is the value, and entries shorter than two are skipped.
            List subjectAltName = (List) iterator.next();
            if (subjectAltName != null && subjectAltName.size() >= 2) {

                Integer altNameType = (Integer) subjectAltName.get(0);
                if (altNameType != null && altNameType == type) {

                    String altName = (String) subjectAltName.get(1);
                    if (altName != null) {
                        result.add(altName);
                    }
                }
            }
        }

        return result;
    }

    public static final Pattern ipPattern = Pattern.compile(
       "([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    public static boolean isIpAddress(String hostname) {
        return ipPattern.matcher(hostname).matches();
    }

    public boolean verifyHost(String host, X509Certificate cert) {
        return isIpAddress(host)
                ? verifyByIpAddress(host, cert)
                : verifyByDnsOrCommonName(host, cert);
    }

    public final boolean matchDomainName(String domainName, String pattern) {
        // Empty names, names starting with a dot and names ending in two dots are rejected before
        // any comparison.
        if (domainName != null && domainName.length() != 0 && !domainName.startsWith(".") && !domainName.endsWith("..")) {
            if (pattern != null && pattern.length() != 0 && !pattern.startsWith(".") && !pattern.endsWith("..")) {
                if (!domainName.endsWith(".")) {
                    domainName = domainName + '.';
                }

                if (!pattern.endsWith(".")) {
                    pattern = pattern + '.';
                }

                // Only the pattern is lowercased here, because verifyByDnsOrCommonName lowercases
                // the host before calling.
                pattern = pattern.toLowerCase(Locale.US);
                if (!pattern.contains("*")) {
                    return domainName.equals(pattern);
                } else if (pattern.startsWith("*.") && pattern.indexOf('*', 1) == -1) {
                    if (domainName.length() >= pattern.length() && !"*.".equals(pattern)) {
                        String suffix = pattern.substring(1);
                        if (!domainName.endsWith(suffix)) {
                            return false;
                        } else {
                            // With pattern '*.a.com.', the suffix is '.a.com.'. For host
                            // 'x.a.com.' the suffix starts at index 1 with no dot before it, so it
                            // matches. For 'y.x.a.com.' there is a dot before index 3, so it
                            // fails, and the wildcard covers exactly one label.
                            int suffixStartIndexInHostname = domainName.length() - suffix.length();
                            if (suffixStartIndexInHostname > 0
                                    && domainName.lastIndexOf('.', suffixStartIndexInHostname - 1) != -1) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final boolean verifyByDnsOrCommonName(String host, X509Certificate cert) {
        host = host.toLowerCase(Locale.US);
        boolean hasDns = false;
        Iterator iterator = getSubjectAltNamesOfType(cert, 2).iterator();

        while (iterator.hasNext()) {
            hasDns = true;
            String cn = (String) iterator.next();
            if (matchDomainName(host, cn)) {
                return true;
            }
        }

        // The common name is consulted only when the certificate lists no DNS names at all, so if
        // DNS names exist and none match, the result is false.
        if (!hasDns) {
            X500Principal subjectDN = cert.getSubjectX500Principal();
            CertNameParser parser = new CertNameParser(subjectDN);
            String cn = parser.findAttributeValue("cn");
            if (cn != null) {
                return matchDomainName(host, cn);
            }
        }

        return false;
    }

    public final boolean verifyByIpAddress(String ipAddress, X509Certificate cert) {

        List altIps = getSubjectAltNamesOfType(cert, 7);

        for (int i = 0, size = altIps.size(); i < size; ++i) {
            // Addresses are compared as text, ignoring case, with no normalization of how the
            // address is written.
            if (ipAddress.equalsIgnoreCase((String) altIps.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean verify(String hostname, SSLSession ssl) {
        try {
            java.security.cert.Certificate[] certs = ssl.getPeerCertificates();
            // Only the first peer certificate, the peer's own, is checked here.
            X509Certificate x509 = (X509Certificate) certs[0];
            return verifyHost(hostname, x509);
        } catch (SSLException e) {
            return false;
        }
    }
}
