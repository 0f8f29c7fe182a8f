/*
 * Converts the password characters to bytes, feeds them to a digest created for the SHA384 hash
 * type, finalizes it and returns the digest bytes Base64 encoded, or null when no digest could be
 * created.
 */
package de.renmevio.nyssr.util.hash;

import de.renmevio.nyssr.util.CUtilByteArray;
import de.renmevio.nyssr.util.string.CUtilBase64;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

/**
 * Hashes passwords with SHA-384 and returns them Base64 encoded.
 */
public class CUtilPassword {

    private CUtilPassword() {
    }

    @Contract(pure = true)
    @Nullable
    public static String hashPassword(final char[] aPassword) {
        byte[] bytes = CUtilByteArray.fromCharArray(aPassword);
        IDigest digest = CHashFactory.createEmpty(EHashType.SHA384);
        if (digest != null) {
            digest.update(bytes, 0, bytes.length);
            // Finalizes the hash so that getByteArray reads the finished digest.
            digest.digest();
            byte[] encoded = digest.getByteArray();
            return CUtilBase64.encodeToString(encoded);
        }
        return null;
    }
}
