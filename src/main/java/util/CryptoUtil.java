package util;

import com.garnetix.utils.EncryptUtil;

/**
 * One-way digests: the password sent to the server and the share-link token.
 */
public class CryptoUtil {
    public static String encrypt(String password) {
        return EncryptUtil.encryptString(password);
    }

    public static String hash(String text) {
        return EncryptUtil.encryptString(text);
    }
}
