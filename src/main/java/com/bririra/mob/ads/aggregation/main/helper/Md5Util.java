/*
 * Hashes a string to a hexadecimal MD5 digest.
 */
package com.bririra.mob.ads.aggregation.main.helper;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Util {

    /**
     * 32-character lowercase hex MD5 of the UTF-8 bytes.
     */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes negative bytes print as two digits; for example, byte -1
                // gives "ff". So the 16 digest bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this wrapping only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
