/*
 * Keeps the live sessions in a concurrent map keyed by token and mirrors them to an AES-packed
 * file so they survive a restart. The constructor loads the file once. add and remove change the
 * map and rewrite the whole file, and doMaintenance drops timed-out sessions and broadcasts a
 * session-expired record for each. Persistence happens only when the kernel preferences hold a key
 * and the kernel configuration gives a storage path; otherwise the list lives only in memory.
 * Storage failures reported as CException are logged rather than passed to callers.
 */
package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.login.records.CRecordSessionExpired;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.crypt.CUtilAes;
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
import java.util.ArrayList;
import java.util.List;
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

/**
 * List of sessions.
 */
class CSessionList
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CSessionList.class);

    /**
     * Map associating a session token with a session entry.
     */
    private final Map<String, CSessionEntry> mSessions = new ConcurrentHashMap<>();
    /**
     * Supplies the kernel configuration, for the key and the storage path, and the broadcast
     * service, for expiry notices.
     */
    private final IDependencies mDependencies;
    /**
     * Passed to each entry loaded from storage, so that entry's expiry check uses the service's
     * timeout.
     */
    private final ILocalService mLocalService;

    /**
     * Create instance.
     *
     * @param aDependencies the dependencies
     * @param aLocalService the local service
     */
    CSessionList(
            final @NotNull IDependencies aDependencies,
            final @NotNull ILocalService aLocalService)
    {
        mDependencies = aDependencies;
        mLocalService = aLocalService;
        try
        {
            // Runs after both fields are set, because reading needs the configuration and the
            // local service. A failure is only logged, and any entries added before the failure
            // stay in the map.
            readFromStorage();
        }
        catch (CException aE)
        {
            LOG.error("Error reading session tokens", aE);
        }
    }

    /**
     * Add session entry.
     *
     * @param aSession      the session entry
     * @param aWriteStorage write the sessions to storage afterwards
     */
    void add(
            final @NotNull CSessionEntry aSession,
            final boolean aWriteStorage)
    {
        // put replaces an entry with the same token, so adding a session again does not create a
        // duplicate.
        mSessions.put(aSession.getToken(), aSession);

        // When false, only the map changes; the file keeps its old contents until a later write.
        if (aWriteStorage)
        {
            try
            {
                writeToStorage();
            }
            catch (CException aE)
            {
                LOG.error("Error writing session tokens", aE);
            }
        }
    }

    /**
     * Remove session entry.
     *
     * @param aToken the session token to remove
     * @return the removed entry
     */
    CSessionEntry remove(
            final @NotNull String aToken)
    {
        // Removal rewrites storage so that the removed session is not reloaded.
        CSessionEntry removed = mSessions.remove(aToken);
        // An unknown token leaves the map unchanged, so the file is not rewritten and null is
        // returned.
        if (removed != null)
        {
            try
            {
                writeToStorage();
            }
            catch (CException aE)
            {
                LOG.error("Error writing session tokens", aE);
            }
        }
        return removed;
    }

    /**
     * Get session entry.
     *
     * @param aToken the token
     * @return the session entry
     */
    CSessionEntry get(
            final @Nullable String aToken)
    {
        // The null check is needed because ConcurrentHashMap.get throws NullPointerException for a
        // null key.
        return aToken == null ? null : mSessions.get(aToken);
    }

    @Override public
    String toString()
    {
        return "[SessionList: " + mSessions.size() + " entries]";
    }

    /**
     * Do session maintenance.
     *
     * @param aTarget the target for returning the notifications
     */
    void doMaintenance(
            final @NotNull ITarget aTarget)
    {
        // removeIf on the values view removes each entry for which the predicate returns true, and
        // the predicate sends the notification as a side effect. The file is not rewritten here;
        // readFromStorage skips expired entries when it loads them.
        mSessions.values().removeIf(session -> isSessionExpired(session, aTarget));
    }

    /**
     * Check session entry time-out.
     *
     * @param aSession the session to check
     * @param aTarget  the target for returning the notifications
     */
    private
    boolean isSessionExpired(
            final @NotNull CSessionEntry aSession,
            final @NotNull ITarget aTarget)
    {
        boolean isExpired = aSession.isExpired();
        if (isExpired)
        {
            LOG.debug("Session expired: {}", aSession.getToken());
            // The address of the target becomes the sender of the notice.
            sendSessionExpiredNotification(aSession, aTarget.getAddress());
        }
        return isExpired;
    }

    /**
     * Send session expired notification.
     *
     * @param aSession the session
     * @param aSender  the sender of the message
     */
    private
    void sendSessionExpiredNotification(
            final @NotNull CSessionEntry aSession,
            final @NotNull CTargetAddress aSender)
    {
        try
        {
            CEnvelope env = CEnvelope.forLocalNanoService(CRecordSessionExpired.class);
            env.setSender(aSender);

            CRecord record = CRecordSessionExpired.create();
            CRecordSessionExpired.setSessionToken(record, aSession.getToken());

            // A failure here is only logged. isSessionExpired still returns true, so the session
            // is removed either way.
            mDependencies.getBroadcastService().broadcastMessage(env, record, true);
        }
        catch (CException aException)
        {
            LOG.error(aException);
        }
    }

    /**
     * Get an existing secret key.
     *
     * @return the secret-key or {@code null}
     */
    private @Nullable SecretKey getSecretKey()
    {
        Preferences preferences = mDependencies.getKernelConfiguration().getPreferences("session");
        // The key is read as a Base64 string from the "session" preferences node under "aes";
        // without it, nothing is read or written.
        String      s           = preferences.get("aes", null);

        if (s != null)
        {
            byte[] ss = CUtilBase64.decode(s);
            // All decoded bytes become the AES key, and their count sets the key size; for
            // example, 16 bytes give AES-128 and 32 bytes give AES-256.
            return new SecretKeySpec(ss, 0, ss.length, "AES");
        }

        return null;
    }

    /**
     * Get storage file.
     *
     * @return the storage file or {@code null}
     */
    private @Nullable File getStorageFile()
    {
        File result     = null;
        Path storagePath = mDependencies.getKernelConfiguration().getStoragePath();
        if (storagePath != null)
        {
            // The file lives at <storage>/session/session.aes. The result of mkdirs is ignored
            // because it also returns false when the folder already exists.
            Path sessionPath = storagePath.resolve("session");
            //noinspection ResultOfMethodCallIgnored
            sessionPath.toFile().mkdirs();

            Path path = sessionPath.resolve("session.aes");
            result = path.toFile();
        }
        return result;
    }

    /**
     * Write current session data to storage.
     *
     * @throws CException on error writing to storage
     */
    private synchronized
    void writeToStorage()
            throws CException
    {
        // Synchronized so that concurrent add and remove calls do not write the file at the same
        // time.
        SecretKey secretKey = getSecretKey();
        if (secretKey != null)
        {
            File file = getStorageFile();
            if (file != null)
            {
                try (
                        ByteArrayOutputStream baOs = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(baOs))
                {
                    // Copying the values first fixes the set of entries, so the count written
                    // below matches the entries that follow even if another thread changes the map
                    // meanwhile.
                    List<CSessionEntry> snapshot = new ArrayList<>(mSessions.values());
                    // Layout before encryption: an entry count, then each entry in
                    // CSessionEntry.toStream form. readFromStorage reads back exactly this order.
                    CUtilInteger.toStream(dos, snapshot.size());
                    for (CSessionEntry value : snapshot)
                    {
                        value.toStream(dos);
                    }
                    baOs.flush();
                    byte[] bytes  = baOs.toByteArray();
                    // The whole payload is packed in one piece, and FileOutputStream truncates the
                    // old content, so each write fully replaces the file.
                    byte[] packed = CUtilAes.pack(secretKey, bytes);

                    try (
                            FileOutputStream fos = new FileOutputStream(file);
                            DataOutputStream dos2 = new DataOutputStream(fos))
                    {
                        dos2.write(packed);
                    }
                }
                catch (Exception aE)
                {
                    // Any failure, I/O and cipher errors included, is wrapped so that callers see
                    // a single CException type.
                    throw new CException(aE);
                }
            }
        }
    }

    /**
     * Read session data from storage.
     *
     * @throws CException on error reading from storage
     */
    private
    void readFromStorage()
            throws CException
    {
        SecretKey secretKey = getSecretKey();
        if (secretKey != null)
        {
            File file = getStorageFile();
            // A missing file is the normal first-run case and leaves the list empty without an
            // error.
            if (file != null && file.exists())
            {
                try (FileInputStream fis = new FileInputStream(file);
                     ByteArrayOutputStream bos = new ByteArrayOutputStream())
                {
                    byte[] buffer    = new byte[1024];
                    int    bytesRead;

                    // The whole file is read into memory in 1024-byte chunks, because unpack works
                    // on a complete byte array.
                    while ((bytesRead = fis.read(buffer)) != -1)
                    {
                        bos.write(buffer, 0, bytesRead);
                    }

                    byte[] fileContent   = bos.toByteArray();
                    byte[] unpacked = CUtilAes.unpack(secretKey, fileContent);

                    try (ByteArrayInputStream baIn = new ByteArrayInputStream(unpacked);
                         DataInputStream dis = new DataInputStream(baIn))
                    {
                        int count = CUtilInteger.fromStream(dis);
                        for (int i = 0; i < count; i++)
                        {
                            CSessionEntry entry = CSessionEntry.fromStream(mLocalService, dis);
                            // Entries that timed out while stored are dropped, and the rest are
                            // added without rewriting the file during loading.
                            if (!entry.isExpired())
                            {
                                add(entry, false);
                            }
                        }
                    }
                }
                catch (IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException
                       | InvalidKeyException | IllegalBlockSizeException | BadPaddingException aE)
                {
                    // Only these checked exceptions are wrapped; a CException from a malformed
                    // entry passes through unchanged.
                    throw new CException(aE);
                }
            }
        }
    }

}
