// Stand-in for the PassGuard SDK's AES helper (cn.passguard is not served): the cipher that
// PassGuardEdit.getAESCiphertext() writes and that the screens undo with decrypt. AES-128/ECB with
// PKCS#5 padding, the key being the first 16 bytes of SHA-256 over the cipher key text; hex text.
package cipher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static String encrypt(String cipherKey, String plainText) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, cipherKey).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : out) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String decrypt(String cipherKey, String cipherText) {
        byte[] in = new byte[cipherText.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(cipherText.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, cipherKey).doFinal(in), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Cipher cipher(int mode, String cipherKey) throws GeneralSecurityException {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                .digest(cipherKey.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
