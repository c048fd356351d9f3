/*
 * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding and returns Base64. The key and IV
 * are caller-supplied byte arrays; token and signature are 16-byte values that this class draws
 * once when it loads.
 */
package app.util2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（CBC/PKCS5，结果为 Base64）。token 与 signature 是本机生成的密钥与向量。
 */
public class Crypto {

    /**
     * 16 random bytes fit an AES-128 key and the 16-byte CBC IV. They are drawn anew each time the
     * class loads and are not saved here, so decrypting needs the same bytes from the same
     * process.
     */
    public static final byte[] token = randomBytes();
    public static final byte[] signature = randomBytes();

    private static byte[] randomBytes() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    public static String encryptAes(String plain, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP leaves out line breaks, so the result is one line.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            // Failures such as a key or IV of the wrong length are only printed, and the caller
            // receives "".
            return "";
        }
    }
}
