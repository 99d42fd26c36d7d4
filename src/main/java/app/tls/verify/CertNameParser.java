/*
 * Rescans the principal's RFC 2253 string on every lookup. It splits the string into type=value
 * pairs at unquoted commas, plus signs or semicolons.
 */
package app.tls.verify;

import javax.security.auth.x500.X500Principal;

/**
 * Reads attribute values out of a certificate's distinguished name (RFC 2253 form).
 */
public final class CertNameParser {

    private final String dn;

    public CertNameParser(X500Principal principal) {
        this.dn = principal.getName(X500Principal.RFC2253);
    }

    /**
     * The value of the first (most specific) attribute of that type, case-insensitively, with its
     * quotes and escapes removed; null when there is none.
     */
    public String findAttributeValue(String attributeType) {
        int i = 0;
        while (i < dn.length()) {
            int eq = dn.indexOf('=', i);
            if (eq < 0) {
                return null;
            }
            // The type is the text from the current position up to the next '=', trimmed, so
            // spaces after a separator do not affect the match.
            String type = dn.substring(i, eq).trim();
            StringBuilder value = new StringBuilder();
            boolean quoted = false;
            int j = eq + 1;
            for (; j < dn.length(); j++) {
                char c = dn.charAt(j);
                // A backslash makes the next character literal, so an escaped comma stays in the
                // value. A backslash at the very end is kept as it is.
                if (c == '\\' && j + 1 < dn.length()) {
                    value.append(dn.charAt(++j));
                } else if (c == '"') {
                    // Quote marks switch quoting on and off and are not copied into the value.
                    quoted = !quoted;
                } else if (!quoted && (c == ',' || c == '+' || c == ';')) {
                    break;
                } else {
                    value.append(c);
                }
            }
            if (type.equalsIgnoreCase(attributeType)) {
                return value.toString();
            }
            // Continues after the separator. Example: with CN="Foo, Inc",O=Bar a search for o
            // skips the quoted comma, reaches O and returns Bar.
            i = j + 1;
        }
        return null;
    }
}
