/*
 * Provides RSA and AES key helpers for exchanging a session key. One process-wide RSA key pair is
 * created lazily, and public keys are converted to and from their X.509 encoding. AES session keys
 * are created, wrapped with a peer's RSA public key and unwrapped with the matching private key.
 * Encryption and decryption both use RSA with OAEP padding (SHA-1, MGF1), so both sides
 * interoperate only while those transformation strings match. Failures are logged and turned into
 * null results rather than thrown, so callers must check for null.
 */
package de.renmevio.nyssr.impl.network.nodes;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class CKeyHelper {

    private final static ILogger LOG_PREP = CLoggerFactory.getLogger(CKeyHelper.class);
    /**
     * Holds the shared RSA pair; stays null until a generation succeeds.
     */
    private static final AtomicReference<KeyPair> mKeyPair = new AtomicReference<>();

    private CKeyHelper() {

    }

    /**
     * @return a new generated RSA KeyPair, or null if RSA is not supported.
     */
    private static KeyPair createRsaKey() {
        KeyPair keyPair;
        try {
            final KeyPairGenerator generator;
            generator = KeyPairGenerator.getInstance("RSA");
            keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            LOG_PREP.error("RSA not supported.");
            keyPair = null;
        }
        return keyPair;
    }

    public static SecretKey createSessionKey() {

        SecretKey key;
        try {
            // No init call is made, so the provider's default AES key size is used.
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            key = keyGen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            LOG_PREP.error(e, "Can't create session Key.");
            key = null;
        }
        return key;
    }

    public static PublicKey decodePublicKey(byte[] aEncodedPublicKey) {
        PublicKey publicKey = null;
        if (aEncodedPublicKey != null) {
            try {
                // The bytes must be an X.509 SubjectPublicKeyInfo encoding, which is what
                // encodePublicKey produces through getEncoded; malformed input is logged and
                // yields null.
                X509EncodedKeySpec publicSpec = new X509EncodedKeySpec(aEncodedPublicKey);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                publicKey = keyFactory.generatePublic(publicSpec);
            } catch (Exception e) {
                LOG_PREP.error(e, "Error decrypting public key.");
            }
        }
        return publicKey;
    }

    private static SecretKey decodeSessionKey(byte[] aEncodedSessionKey) {
        SecretKey sessionKey = null;
        if (aEncodedSessionKey != null) {
            try {
                // The whole decrypted array becomes the key material; no length check happens
                // here.
                sessionKey = new SecretKeySpec(aEncodedSessionKey, 0, aEncodedSessionKey.length, "AES");
            } catch (Exception e) {
                LOG_PREP.error(e, "Error decrypting public key.");
            }
        }
        return sessionKey;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public static SecretKey decryptSessionKey(byte[] aEncryptedSessionKey, PrivateKey aPrivateKey) {
        SecretKey sessionKey = null;
        if (aEncryptedSessionKey != null && aPrivateKey != null) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
                cipher.init(Cipher.DECRYPT_MODE, aPrivateKey);
                byte[] sessionKeyBytes;
                sessionKeyBytes = cipher.doFinal(aEncryptedSessionKey);
                // Any failure, such as a private key from another pair or corrupted input, is
                // logged by message only and returns null.
                sessionKey = decodeSessionKey(sessionKeyBytes);            } catch (Exception e) {
                LOG_PREP.error("Can't decrypt session Key: {}", e.getMessage());
                sessionKey = null;
            }
        }
        return sessionKey;
    }

    public static byte[] encodePublicKey(PublicKey aPublicKey) {
        byte[] result = null;
        if (aPublicKey != null) {
            result = aPublicKey.getEncoded();
        }
        return result;
    }

    private static byte[] encodeSessionKey(SecretKey aSessionKey) {
        byte[] result = null;
        if (aSessionKey != null) {
            result = aSessionKey.getEncoded();
        }
        return result;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public static byte[] encryptSessionKey(SecretKey aSessionKey, PublicKey aPublicKey) {
        byte[] result = null;
        if (aSessionKey != null && aPublicKey != null) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, aPublicKey);
                // The raw AES key bytes are the plaintext; decryptSessionKey reverses this and
                // rebuilds the key from those bytes.
                byte[] encodedSessionKey = encodeSessionKey(aSessionKey);
                result = cipher.doFinal(encodedSessionKey);
            } catch (Exception e) {
                LOG_PREP.error(e, "Error encrypting session key.");
                result = null;
            }
        }
        return result;
    }

    public static KeyPair getOrCreateMyRsaKey() {
        // createRsaKey runs on every call, but compareAndSet stores its result only while the slot
        // is still null. Concurrent first calls therefore all end with the same stored pair, and
        // later results are discarded. If RSA is unavailable the slot stays null and the next call
        // tries again.
        mKeyPair.compareAndSet(null, createRsaKey());
        return mKeyPair.get();
    }

    public static String getSessionKeyString(SecretKey aKey) {
        // A null key yields an empty string, not null; otherwise the raw key bytes are returned as
        // Base64 text.
        String result = "";
        if (aKey != null) {
            result = Base64.getEncoder().encodeToString(aKey.getEncoded());
        }
        return result;
    }
}
