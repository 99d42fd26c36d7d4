// Stand-in for the native courseware decryption (libocsdecrypt) behind HJDecrypt, which can't be
// had. It does the work for real: HJDCGenerateKey makes a 2048-bit RSA key pair (base64 X.509 /
// PKCS#8); HJDCDoDecrypt opens the content key (`key`, RSA/ECB/PKCS1 with the private key) and
// with it the content (`encrypt`: base64 of a 16-byte IV followed by AES/CBC/PKCS5), which is what
// the server stand-in sends for the public key the client gave it.
package shadows.player;

import com.mitalia.makerx.hjdecrypt.sdk.HJDecrypt;
import com.mitalia.makerx.hjdecrypt.sdk.model.JNIDecryptModel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Implements(HJDecrypt.class)
public class ShadowHJDecrypt {
    /** The content or its key could not be opened with this key pair. */
    static final int ERROR_DECRYPT = -990;

    @Implementation
    protected static int HJDCGenerateKey(JNIDecryptModel model) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            model.pubKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
            model.priKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
            model.errorCode = 0;
        } catch (Exception e) {
            model.errorCode = ERROR_DECRYPT;
        }
        return model.errorCode;
    }

    @Implementation
    protected static int HJDCDoDecrypt(JNIDecryptModel model) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(model.priKey))));
            byte[] contentKey = rsa.doFinal(Base64.getDecoder().decode(model.key));
            byte[] sealed = Base64.getDecoder().decode(model.encrypt);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(contentKey, "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(sealed, 0, 16)));
            model.byteMing = aes.doFinal(sealed, 16, sealed.length - 16);
            model.data = new String(model.byteMing, StandardCharsets.UTF_8);
            model.errorCode = 0;
        } catch (Exception e) {
            model.byteMing = null;
            model.data = "decrypt error: " + e;
            model.errorCode = ERROR_DECRYPT;
        }
        return model.errorCode;
    }
}
