/*
 * Keeps the active sessions in memory and saves them to an encrypted file. Two concurrent maps
 * index the same entries, one by long token and one by short token, and get and remove choose the
 * map by token length. The constructor loads the saved sessions and skips expired ones. add, when
 * asked, and every successful remove rewrite the whole file. doMaintenance sweeps for expired
 * sessions, broadcasts a session-expired record for each and removes it. Saving works only when
 * the session preferences hold an AES key and the kernel configuration gives a storage path;
 * otherwise the list lives in memory only.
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
import de.renmevio.nyssr.util.CByteArrayHashKey;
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
    private static final ILogger LOG = CLoggerFactory.getLogger( CSessionList.class );

    /**
     * Both maps hold the same entry objects; keeping them in step is what lets a session be found
     * or removed through either token.
     */
    private final Map<CByteArrayHashKey,CSessionEntry> mLongTokenToSession;
    private final Map<CByteArrayHashKey,CSessionEntry> mShortTokenToSession;
    private final IDependencies                        mDependencies;
    private final ILocalService                        mLocalService;

    CSessionList( @NotNull IDependencies aDependencies, @NotNull ILocalService aLocalService )
    {
        mLongTokenToSession  = new ConcurrentHashMap<>();
        mShortTokenToSession = new ConcurrentHashMap<>();
        mDependencies        = aDependencies;
        mLocalService        = aLocalService;
        // A failed load is only logged, so the list starts with whatever entries were added before
        // the error, possibly none.
        try
        {
            readFromStorage();
        }
        catch( CException aE )
        {
            LOG.error( "Error reading session tokens", new Object[]{aE} );
        }
    }

    void add( @NotNull CSessionEntry aSession, boolean aWriteStorage )
    {
        final byte[] longToken = aSession.getLongToken();
        // An entry without a long token is silently ignored: it is neither indexed nor saved.
        if( longToken!=null )
        {
            final CByteArrayHashKey longKey = new CByteArrayHashKey( longToken );
            mLongTokenToSession.put( longKey, aSession );
            final byte[] shortToken = aSession.getShortToken();
            final CByteArrayHashKey shortKey = new CByteArrayHashKey( shortToken );
            mShortTokenToSession.put( shortKey, aSession );
            // readFromStorage passes false, so loading does not rewrite the file it is reading.
            if( aWriteStorage )
            {
                try
                {
                    writeToStorage();
                }
                catch( CException aE )
                {
                    LOG.error( "Error writing session tokens", new Object[]{aE} );
                }
            }
        }
    }

    /**
     * A 16-byte token is treated as a short token, and any other length as a long token. The entry
     * is removed from both maps. A null or unknown token returns null. Removal rewrites storage so
     * that the removed session is not reloaded.
     */
    CSessionEntry remove( byte[] aToken )
    {
        CSessionEntry entry = null;
        if( aToken!=null )
        {
            final CByteArrayHashKey key = new CByteArrayHashKey( aToken );
            if( aToken.length==16 ) // short-token
            {
                entry = mShortTokenToSession.remove( key );
                if( entry!=null )
                {
                    // Removes the partner key as well, so the entry can no longer be reached
                    // through its long token.
                    final CByteArrayHashKey longKey = new CByteArrayHashKey( entry.getLongToken() );
                    mLongTokenToSession.remove( longKey );
                }
            }
            else // long-token
            {
                entry = mLongTokenToSession.remove( key );
                if( entry!=null )
                {
                    final CByteArrayHashKey shortKey = new CByteArrayHashKey( entry.getShortToken() );
                    mShortTokenToSession.remove( shortKey );
                }
            }
        }
        // Storage is rewritten only when an entry was actually removed; a failed write is logged,
        // and the removal from memory stands.
        if( entry!=null )
        {
            try
            {
                writeToStorage();
            }
            catch( CException aE )
            {
                LOG.error( "Error writing session tokens", new Object[]{aE} );
            }
        }
        return entry;
    }

    /**
     * Same length rule as remove: exactly 16 bytes looks in the short-token map, any other length
     * in the long-token map, and null gives null.
     */
    CSessionEntry get( byte[] aToken )
    {
        if( aToken!=null )
        {
            final CByteArrayHashKey key = new CByteArrayHashKey( aToken );
            if( aToken.length==16 ) // short-token
            {
                return mShortTokenToSession.get( key );
            }
            return mLongTokenToSession.get( key ); // long-token
        }
        return null;
    }

    @Override
    public String toString()
    {
        return  "[SessionList: " + mLongTokenToSession.size() + " entries]";
    }

    /**
     * Removing while iterating ConcurrentHashMap values is allowed, since its iterators are weakly
     * consistent and do not throw ConcurrentModificationException. Each expired entry is removed
     * through its short token, so each removal rewrites storage once.
     */
    void doMaintenance( @NotNull ITarget aTarget )
    {
        for( CSessionEntry entry : mLongTokenToSession.values() )
        {
            if( isSessionExpired( entry, aTarget ) )
            {
                remove( entry.getShortToken() );
            }
        }
    }

    private boolean isSessionExpired( @NotNull CSessionEntry aSession, @NotNull ITarget aTarget )
    {
        // Besides answering, this sends the expiry notification, so it should be called only once
        // for each session that is about to be removed.
        final boolean isExpired = aSession.isExpired();
        if( isExpired )
        {
            LOG.debug( "Session expired: {}", new Object[]{aSession.getUserId()} );
            sendSessionExpiredNotification( aSession, aTarget.getAddress() );
        }
        return isExpired;
    }

    private void sendSessionExpiredNotification( @NotNull CSessionEntry aSession,
                                                 @NotNull CTargetAddress aSender )
    {
        try
        {
            // The record goes to the local service that handles CRecordSessionExpired, carries the
            // long token as its session token and names the maintenance target as sender.
            final CEnvelope      env    = CEnvelope.forLocalNanoService( CRecordSessionExpired.class );
            env.setSessionToken( aSession.getLongToken() );
            env.setSender( aSender );
            final CRecord        record = CRecordSessionExpired.create();
            mDependencies.getBroadcastService().broadcastMessage( env, record, true );
        }
        catch( CException aException )
        {
            // A failed broadcast is logged and does not keep the session from being removed.
            LOG.error( aException );
        }
    }

    @Nullable
    private SecretKey getSecretKey()
    {
        // The key is kept as Base64 text under key.aes.storage; when it is missing, both reading
        // and writing storage are skipped.
        final Preferences    preferences = mDependencies.getKernelConfiguration().getPreferences( "session" );
        final String         s           = preferences.get( "key.aes.storage", null );
        if( s!=null )
        {
            final byte[]    ss  = CUtilBase64.decode( s );
            return new SecretKeySpec( ss, 0, ss.length, "AES" );
        }
        return null;
    }

    @Nullable
    private File getStorageFile()
    {
        File          result      = null;
        final Path    storagePath = mDependencies.getKernelConfiguration().getStoragePath();
        // Without a storage path there is no file, and saving and loading are skipped.
        if( storagePath!=null )
        {
            final Path sessionPath = storagePath.resolve( "session" );
            // Creates the session directory on each call, so the file can be opened for writing;
            // the result is the file session.aes inside it.
            CUtilFile.createDirectories( sessionPath );
            final Path path = sessionPath.resolve( "session.aes" );
            result = path.toFile();
        }
        return result;
    }

    private void writeToStorage() throws CException
    {
        final SecretKey secretKey = getSecretKey();
        if( secretKey!=null )
        {
            final File file = getStorageFile();
            if( file!=null )
            {
                try( final ByteArrayOutputStream baOs = new ByteArrayOutputStream();
                     final DataOutputStream dos = new DataOutputStream( baOs ) )
                {
                    // Layout before encryption: an int count, then each entry in
                    // CSessionEntry.toStream order; readFromStorage reads it back in the same
                    // order.
                    CUtilInteger.toStream( dos, mLongTokenToSession.size() );
                    for( final CSessionEntry value : mLongTokenToSession.values() )
                    {
                        value.toStream( dos );
                    }
                    baOs.flush();
                    final byte[] bytes  = baOs.toByteArray();
                    // The whole plain buffer is encrypted in one piece, and the file is then
                    // overwritten with the result.
                    final byte[] packed = CUtilAes.pack( secretKey, bytes );
                    try( final FileOutputStream fos = new FileOutputStream( file );
                         final DataOutputStream dos2 = new DataOutputStream( fos ) )
                    {
                        dos2.write( packed );
                    }
                }
                catch( Exception aE )
                {
                    // Any failure, whether in serialising, encryption or file I/O, reaches the
                    // caller as a CException.
                    throw new CException( aE );
                }
            }
        }
    }

    private void readFromStorage() throws CException
    {
        final SecretKey secretKey = getSecretKey();
        if( secretKey!=null )
        {
            final File file = getStorageFile();
            if( file!=null && file.exists() )
            {
                try( final FileInputStream fis = new FileInputStream( file );
                     final ByteArrayOutputStream bos = new ByteArrayOutputStream() )
                {
                    // Reads the entire file into memory in 1 KiB chunks, because the decryption
                    // step takes the complete ciphertext at once.
                    final byte[] buffer = new byte[1024];
                    int bytesRead;
                    while( ( bytesRead = fis.read( buffer ) )!=-1 )
                    {
                        bos.write( buffer, 0, bytesRead );
                    }
                    final byte[] fileContent  = bos.toByteArray();
                    final byte[] unpacked     = CUtilAes.unpack( secretKey, fileContent );
                    try( final ByteArrayInputStream baIn = new ByteArrayInputStream( unpacked );
                         final DataInputStream dis       = new DataInputStream( baIn ) )
                    {
                        // Example: a count of 3 with one entry past its timeout adds two sessions;
                        // the expired one is dropped and stays in the file until the next write.
                        final int count = CUtilInteger.fromStream( dis );
                        for( int i = 0; i<count; i++ )
                        {
                            // A malformed entry throws CException with INVALID_FORMAT, which the
                            // catch below does not take and which ends the load; entries already
                            // added stay in the maps.
                            final CSessionEntry entry = CSessionEntry.fromStream( mLocalService, dis );
                            if( !entry.isExpired() )
                            {
                                add( entry, false );
                            }
                        }
                    }
                }
                catch( IOException |
                       NoSuchPaddingException |
                       NoSuchAlgorithmException |
                       InvalidAlgorithmParameterException |
                       InvalidKeyException |
                       IllegalBlockSizeException |
                       BadPaddingException aE )
                {
                    // Decryption and I/O errors are wrapped, so the constructor can log every load
                    // failure in one place.
                    throw new CException( aE );
                }
            }
        }
    }

}
