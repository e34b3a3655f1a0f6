/*
 * Static helpers with no state of their own, used by the network code for its credentials and by
 * storage code for value conversion. DataLoadTask builds its endpoint from getConfigHost(), so the
 * host property must be set before any load runs.
 */
package com.norvenor.revenger.wallpaper.cipher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The app hid its own strings (stored photo paths, the config host name, the token and the
 * signature) behind this class. Those hidden values are not recovered here and no decoder is
 * written:
 * - fromStorage(String) and toStorage(String) hand values back unchanged; the database and the
 *   server hold plain values.
 * - getToken() is the request token and getConfigHost() the config host name (without ".com").
 *   Both are read from JVM system properties with no default, "revenger.config.token" and
 *   "revenger.config.host", which the start command and the tests set.
 * - getSignature(Context) is the app's signing-certificate digest: hex SHA-256 of the first
 *   signature, or "" when there is none or it cannot be read.
 */
public class Protector {

    /**
     * Value read back from storage; returned unchanged.
     */
    public static String fromStorage(String value) {
        return value;
    }

    /**
     * Value about to be stored or used as a lookup key; returned unchanged.
     */
    public static String toStorage(String value) {
        return value;
    }

    public static String getSignature(Context context) {
        try {
            // Only the first certificate is hashed, so for a package with several signers the
            // result depends on that one alone.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Same hex encoding as Cipher.hash, applied to the certificate bytes, giving 64
            // lower-case hex characters.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a missing package or digest algorithm, gives "" instead of an
            // exception, so callers must treat "" as no signature.
            return "";
        }
    }

    public static String getToken() {
        // Null when the property is unset; there is no fallback value.
        return System.getProperty("revenger.config.token");
    }

    public static String getConfigHost() {
        // Null when the property is unset; string concatenation in DataLoadTask would then put the
        // word null into the host, so set it before loading.
        return System.getProperty("revenger.config.host");
    }
}
