/*
 * Provides the two primitives the request and response layers use: an MD5 hex digest for
 * signatures and key derivation, and AES decryption of hex-encoded server data. A failure in the
 * digest is rethrown unchecked, while a decryption failure is printed and returned as null.
 */
package cn.com.chinatelecom.account.lib.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * MD5摘要，32位小写十六进制
     */
    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x on a signed byte gives two digits, e.g. -1 becomes ff, so the digest is
                // always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解开服务端加密的数据：十六进制的AES/ECB/PKCS5Padding密文，密钥为encrypt(appSecret)的前16位
     *
     * @param data               .密文
     * @param encryptedAppSecret .encrypt(appSecret)
     * @return 明文，无法解密时为null
     */
    public static String decrypt(String data, String encryptedAppSecret) {
        try {
            byte[] bytes = new byte[data.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                // Each hex pair becomes one byte, e.g. "0a" becomes 10; an odd trailing character
                // is dropped by the integer division.
                bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key is the first 16 characters of the digest, 16 UTF-8 bytes, so AES-128; a
            // shorter string throws and yields null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encryptedAppSecret.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
