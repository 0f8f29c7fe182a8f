package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.login.records.CRecordSessionExpired;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.util.CByteArrayHashKey;
import de.renmevio.nyssr.util.CUtilByteArray;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.crypt.CUtilAes;
import de.renmevio.nyssr.util.files.CUtilFile;
import de.renmevio.nyssr.util.string.CUtilBase64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.Preferences;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CSessionList
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CSessionList.class);

    /**
     * Maps each session by its long token; the short-token map below must hold the same entries,
     * so every add and remove updates both maps together.
     */
    private final Map<CByteArrayHashKey, CSessionEntry> mLongTokenToSession = new ConcurrentHashMap<>();
    /**
     * Keyed by the short token of the same entries as the long-token map; an entry should be in
     * both maps or in neither.
     */
    private final Map<CByteArrayHashKey, CSessionEntry> mShortTokenToSession = new ConcurrentHashMap<>();
    private final IDependencies mDependencies;
    private final ILocalService mLocalService;

    /**
     * Loads persisted sessions during construction. A read error is logged instead of thrown, so
     * the list still starts, possibly empty or holding the entries read before the failure.
     */
    CSessionList(@NotNull IDependencies aDependencies, @NotNull ILocalService aLocalService)
    {
        // Store the arguments
        mDependencies = aDependencies;
        mLocalService = aLocalService;

        // Read tokens from the file
        try
        {
            // Read the data
            readFromStorage();
        }

        // Catch read errors
        catch (CException aE)
        {
            // Log error
            LOG.error("Error reading session tokens", aE);
        }
    }

    /**
     * Sessions without a long token are ignored entirely and are never indexed by their short
     * token. An existing key is overwritten. Pass false while loading from storage so reading the
     * file does not rewrite it.
     */
    void add(@NotNull CSessionEntry aSession, boolean aWriteStorage)
    {
        // Get the token
        byte[] token = aSession.getLongToken();

        // Does the session have a token?
        if (token != null)
        {
            // Put token -> session
            CByteArrayHashKey key = new CByteArrayHashKey(token);
            mLongTokenToSession.put(key, aSession);

            // get the short token
            token = aSession.getShortToken();

            // Put shortToken -> session
            key = new CByteArrayHashKey(token);
            mShortTokenToSession.put(key, aSession);

            // Should the entry be stored
            if (aWriteStorage)
            {
                // Write the file
                try
                {
                    // Rewrites the whole file from the current map. A write error is only logged,
                    // so the session stays registered in memory even when it was not persisted.
                    writeToStorage();
                }

                // Catch write errors
                catch (CException aE)
                {
                    // Log the error
                    LOG.error("Error writing session tokens", aE);
                }
            }
        }
    }

    /**
     * Uses the same length rule as get: a 16-byte token is treated as a short token. Either way,
     * the entry is also removed from the other map. Returns null for a null or unknown token.
     */
    CSessionEntry remove(byte[] aToken)
    {
        CSessionEntry entry = null;

        // Is a token available?
        if (aToken != null)
        {
            // Get a key object
            CByteArrayHashKey key = new CByteArrayHashKey(aToken);

            // Is a short token used?
            if (aToken.length == 16)
            {
                // Remove the shortToken -> entry mapping
                entry = mShortTokenToSession.remove(key);

                // Was an entry found?
                if (entry != null)
                {
                    // Get the longToken
                    key = new CByteArrayHashKey(entry.getLongToken());

                    // Remove token -> entry mapping
                    mLongTokenToSession.remove(key);
                }
            }
            else
            {
                // Remove the token -> entry mapping
                entry = mLongTokenToSession.remove(key);

                // Was an entry found?
                if (entry != null)
                {
                    // Get the shortToken
                    key = new CByteArrayHashKey(entry.getShortToken());

                    // Remove shortToken -> entry mapping
                    mShortTokenToSession.remove(key);
                }
            }
        }

        // Return the found entry or null
        return entry;
    }

    /**
     * Picks the map by token length alone: any 16-byte token is looked up as a short token, any
     * other length as a long token. A null token gives null.
     */
    CSessionEntry get(byte[] aToken)
    {
        // Is a token available?
        if (aToken != null)
        {
            // Get a key object
            CByteArrayHashKey key = new CByteArrayHashKey(aToken);

            // Is a short token used?
            if (aToken.length == 16)
            {
                // Get the entry with the short token
                return mShortTokenToSession.get(key);
            }
            else
            {
                // Get the entry with the long token
                return mLongTokenToSession.get(key);
            }
        }

        // No entry found
        return null;
    }

    /**
     * Each session appears in both maps, so the long-token map alone gives the number of sessions.
     */
    @Override
    public String toString()
    {
        // Generate the debug text
        return "[SessionList: " + mLongTokenToSession.size() + " entries]";
    }

    /**
     * Removing while iterating is allowed here because ConcurrentHashMap iterators are weakly
     * consistent and never throw ConcurrentModificationException. Removal goes by the short token,
     * so it only takes the short-token path when that token is 16 bytes. Expired entries are not
     * written back to the file here; the file changes only on the next add that asks to write.
     */
    void doMaintenance(@NotNull ITarget aTarget)
    {
        // Iterate over sessions
        for (CSessionEntry entry : mLongTokenToSession.values())
        {
            // Is the session expired?
            if (isSessionExpired(entry, aTarget))
            {
                // Remove the session
                remove(entry.getShortToken());
            }
        }
    }

    /**
     * Logs and broadcasts the expiry notice as a side effect, so each call for an expired session
     * sends one notification before the caller removes it.
     */
    private boolean isSessionExpired(@NotNull CSessionEntry aSession, @NotNull ITarget aTarget)
    {
        // Check if the session is expired
        boolean expired = aSession.isExpired();

        // Is the session expired?
        if (expired)
        {
            // Log the session token
            LOG.debug("Session expired: {}", CUtilByteArray.toString(aSession.getLongToken(), ',',50));

            // Send session expired notification
            sendSessionExpiredNotification(aSession, aTarget.getAddress());
        }

        // return the result
        return expired;
    }

    private void sendSessionExpiredNotification(@NotNull CSessionEntry aSession, @NotNull CTargetAddress aSender)
    {
        try
        {
            // Get an envelope
            CEnvelope env = CEnvelope.forLocalNanoService(CRecordSessionExpired.class);

            // Add the session token
            env.setSessionToken(aSession.getLongToken());

            // Set the sender
            env.setSender(aSender);

            // Generate the record
            CRecord record = CRecordSessionExpired.create();

            // Broadcast the message
            mDependencies.getBroadcastService().broadcastMessage(env, record, true);
        }

        // Catch send errors
        catch (CException aException)
        {
            // Log the error
            LOG.error(aException);
        }
    }

    /**
     * If available, the AES key for encrypting the session storage is requested from the preferences.
     *
     * @return A AES SecretKey or null.
     */
    @Nullable
    private SecretKey getSecretKey()
    {
        // Get the preferences and the AES key
        Preferences preferences = mDependencies.getKernelConfiguration().getPreferences("session");
        // The key is stored Base64-encoded under the "session" preferences node. Without this
        // entry, sessions are neither read nor written.
        String keyStr = preferences.get("key.aes.storage", null);

        // Was a key found?
        if (keyStr != null)
        {
            // Decode the key
            byte[] keyBuffer = CUtilBase64.decode(keyStr);

            // Generate a AES secret key
            return new SecretKeySpec(keyBuffer, 0, keyBuffer.length, "AES");
        }

        // No AES key set up
        return null;
    }

    /**
     * The tokens are written into the file in the Nyssr storage path. If no storage path is set up or the session
     * preferences are not set up, no session data are persisted.
     *
     * @return The storage file object or null if not available.
     */
    @Nullable
    private File getStorageFile()
    {
        // Initialize result
        File result = null;

        // Get the Nyssr storage path
        Path privatePath = mDependencies.getKernelConfiguration().getStoragePath();

        // Is a storage path set up?
        if (privatePath != null)
        {
            // Generate the detail path
            privatePath = privatePath.resolve("session");

            // Create the directory
            CUtilFile.createDirectories(privatePath);

            // Generate the file object
            Path file = privatePath.resolve("session.aes");
            // Building the path also creates the session directory, even when the file is only
            // about to be read.
            result = file.toFile();
        }

        // Return the file or null
        return result;
    }

    /**
     * File layout: an integer session count followed by each entry's own serialization, all
     * encrypted as one packet. readFromStorage expects exactly this order. The file is replaced on
     * every write.
     */
    private void writeToStorage() throws CException
    {
        // Get the AES key
        SecretKey secretKey = getSecretKey();

        // Is a secret key available?
        if (secretKey != null)
        {
            // Get the storage file
            File storageFile = getStorageFile();

            // Is a storage file available?
            if (storageFile != null)
            {
                // Every failure, including runtime ones, is wrapped in CException for the caller.
                try
                {
                    // Create an In-memory-stream
                    try (ByteArrayOutputStream baOs = new ByteArrayOutputStream())
                    {
                        // Wrap in a data output stream
                        try (DataOutputStream ds = new DataOutputStream(baOs))
                        {
                            // Write the number of sessions
                            CUtilInteger.toStream(ds, mLongTokenToSession.size());

                            // Write the sessions
                            for (CSessionEntry entry : mLongTokenToSession.values())
                            {
                                // Write the session information
                                entry.toStream(ds);
                            }

                            // Flush the stream
                            baOs.flush();

                            // Get the byte array
                            byte[] buffer = baOs.toByteArray();
                            // The whole plaintext is encrypted at once. The file can be read back
                            // only with the same preference key, so changing the key makes the
                            // existing file unreadable on the next start.
                            byte[] packet = CUtilAes.pack(secretKey, buffer);

                            // Create the file output stream
                            try (FileOutputStream fos = new FileOutputStream(storageFile))
                            {
                                // Wrap the stream with a DataOutputStream
                                try (DataOutputStream dos = new DataOutputStream(fos))
                                {
                                    // Write the packet into the target file
                                    dos.write(packet);
                                }
                            }
                        }
                    }
                }

                // Catch write errors
                catch (Exception aE)
                {
                    // Throw an exception
                    throw new CException(aE);
                }
            }
        }
    }

    /**
     * Entries that expired while the program was stopped are dropped on load and get no expiry
     * notification.
     */
    private void readFromStorage() throws CException
    {
        // Get the AES key
        SecretKey secretKey = getSecretKey();

        // Is a secret key available?
        if (secretKey != null)
        {
            // Get the storage file
            File storageFile = getStorageFile();

            // Does the storage file exist
            if (storageFile != null && storageFile.exists())
            {
                // Only checked I/O and crypto exceptions are wrapped here. Sessions added before a
                // mid-file failure stay in the maps.
                try
                {
                    // Create the file input stream
                    try (FileInputStream fid = new FileInputStream(storageFile))
                    {
                        // Create a byte array output stream
                        try (ByteArrayOutputStream bos = new ByteArrayOutputStream())
                        {
                            // Create a buffer
                            byte[] buffer = new byte[1024];

                            // Read all file content
                            int len;
                            // Reads until read returns -1, because the decryption below needs the
                            // complete packet and not just one buffer.
                            while ((len = fid.read(buffer)) != -1)
                            {
                                // Store the read bytes
                                bos.write(buffer, 0, len);
                            }

                            // Get the file content
                            byte[] packet = bos.toByteArray();
                            // A wrong key or corrupted file fails here, before any session has
                            // been added.
                            byte[] source = CUtilAes.unpack(secretKey, packet);

                            // Wrap the byte buffer in an input stream
                            try (ByteArrayInputStream baIn = new ByteArrayInputStream(source))
                            {
                                // Wrap the byte array input stream in a data input stream
                                try (DataInputStream dis = new DataInputStream(baIn))
                                {
                                    // Read the session count
                                    int count = CUtilInteger.fromStream(dis);

                                    // Iterate over the entries
                                    for (int i = 0; i < count; i++)
                                    {
                                        // Read the session entry
                                        CSessionEntry entry = CSessionEntry.fromStream(mLocalService, dis);

                                        // Is the entry still valid?
                                        if (!entry.isExpired())
                                        {
                                            // Add the session to the list
                                            add(entry, false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Catch read errors
                catch (IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException aE)
                {
                    // Throw an exception
                    throw new CException(aE);
                }
            }
        }
    }
}
