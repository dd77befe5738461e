package com.garnetix.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.AesDecryptor;
import util.InputValidator;

/**
 * Request signing and the AES layer of the request envelope. The AES key is the one that
 * AesDecryptor also uses (InputValidator.getSecretKey), with AesDecryptor's IV.
 */
public class EncryptUtil {

    /** Lowercase hex MD5 of the UTF-8 bytes of str: the request sign. */
    public static String encryptString(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The 16-character AES key derived from a seed: the first half of its MD5. */
    public static String encryptVertify(String seed) {
        return encryptString(seed).substring(0, 16);
    }

    /** AES/CBC/PKCS5 encryption of the UTF-8 bytes of plain. */
    public static byte[] nativeAES(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(InputValidator.getSecretKey().getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(AesDecryptor.ivVector.getBytes("UTF-8")));
            return cipher.doFinal(plain.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
