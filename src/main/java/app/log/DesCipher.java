/*
 * Turns a message into a hex string: the message is URL-encoded as UTF-8, encrypted with DES in
 * CBC mode with PKCS5 padding, and the cipher bytes are written out as hex.
 */
package app.log;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
	/**
	 * Masking with 0xFF maps negative bytes to 0..255, and single digits get a leading zero, so
	 * byte 0x0A becomes "0a" and the output is always twice the input length.
	 */
	public static String toHex(byte b[]) throws Exception {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() < 2) {
				hex = 0 + hex;
			}
			buf.append(hex);
		}
		return buf.toString();
	}

	public static byte[] desEncrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		// 创建一个DESKeySpec对象
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
		// 创建一个密匙工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(desKeySpec);
		// The key's bytes serve as both key material and IV, and DES-CBC needs an eight-byte IV,
		// so the key must encode to exactly eight UTF-8 bytes or init throws.
		IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));

		cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
		return cipher.doFinal(data.getBytes("UTF-8"));
	}

	/**
	 * Any failure, such as a wrong key length, makes this return null instead of throwing.
	 */
	public static String encrypt(String message, String key) {
		String encrypted = null;
		try {
			encrypted = toHex(desEncrypt(URLEncoder.encode(message, "utf-8"), key));
		} catch (Exception ex) {

		}

		return encrypted;
	}
}
