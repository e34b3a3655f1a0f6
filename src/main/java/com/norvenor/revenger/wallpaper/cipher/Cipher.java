/*
 * Turns any text into a fixed-length hex SHA-256 digest, so equal inputs always map to equal
 * names.
 */
package com.norvenor.revenger.wallpaper.cipher;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Cipher {

    /**
     * Hex SHA-256 of the text. The same remote path always gives the same local file name.
     */
    public static String hash(String text) {
        try {
            // The text is encoded as UTF-8 first, so the digest does not depend on the device's
            // default charset.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps each byte's leading zero, and Formatter treats a Byte as unsigned for
                // %x, so 10 prints as "0a" and -1 as "ff"; the result is always 64 lower-case hex
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
