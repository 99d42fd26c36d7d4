/*
 * A thin wrapper around the default-key methods of app.util.AesCipher.
 */
package app.journal.internal;

import java.security.GeneralSecurityException;

/**
 * Encryption of the journal rows at rest: app.util.AesCipher with its default key, as hex text.
 */
public class AesCipher {

    public static String encryptString(String plain) {
        try {
            return app.util.AesCipher.encryptWithDefaultKey(plain);
        } catch (GeneralSecurityException e) {
            // encryptString declares no checked exception, so a cipher failure surfaces as an
            // IllegalStateException that keeps the cause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws when the text is not a cipher text of this key; callers skip such a row.
     */
    public static String decryptString(String cipherText) throws GeneralSecurityException {
        return app.util.AesCipher.decryptWithDefaultKey(cipherText);
    }
}
