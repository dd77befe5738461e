package com.peltetra.Util;

import com.garnetix.utils.EncryptUtil;

public class MD5Util {
    /**
     * Lowercase hex MD5 of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        return EncryptUtil.encryptString(text);
    }
}
