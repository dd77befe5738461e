/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, using the fixed ivVector and the
 * key returned by InputValidator.getSecretKey().
 */
package util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
	public static String ivVector = "your_iv_16_bytes";
	
	public String decrypt(String crypted) {

        // A null input gives an empty string, while any failure below (bad Base64, a key or IV of
        // the wrong length, bad padding) is printed and gives null.
        if(crypted == null) {
            return "";
        }

        try{
            IvParameterSpec ivSpec = new IvParameterSpec(ivVector.getBytes("UTF-8"));
            SecretKeySpec keyspec = new SecretKeySpec(InputValidator.getSecretKey().getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivSpec);

            byte[] encrypted = Base64.decode(crypted, 112);
            byte[] original = cipher.doFinal(encrypted);

            // The plaintext bytes are turned into text with the platform default charset, not the
            // UTF-8 used for the key and IV.
            return new String(original);
        }catch(Exception ex){
          ex.printStackTrace();
        }
        return null;
    }
}
