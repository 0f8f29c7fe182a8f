/*
 * Checks the session tokens carried by incoming requests and caches verified sessions. A 16-byte
 * token is treated as a short token and looked up in a cache of long tokens keyed by short token.
 * Tokens of any other length are checked against the public key by CUtilSession. The public key
 * comes from the "session" preferences at activation, or from the SessionManager once it announces
 * itself. A request with an unknown short token is blocked and parked, and the long token is asked
 * for; the answer handler then releases every parked message for that token, either resending it
 * with the long token or returning it with the manager's error.
 */
package de.renmevio.nyssr.impl.session.verifier;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.login.records.CRecordSessionGetLongToken;
import de.renmevio.nyssr.login.records.CRecordSessionGetPublicKey;
import de.renmevio.nyssr.login.records.CRecordSessionManagementAvailable;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.session.verifier.CSessionData;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CByteArrayHashKey;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CSessionVerifier extends CTarget
        implements IService, ISessionVerifier
{
    private static final ILogger                                           LOG                   = CLoggerFactory.getLogger(CSessionVerifier.class);

    private final IDependencies                                            mDependencies;
    /**
     * Null until it is read from preferences or sent by the SessionManager; while it is null,
     * sendGetSessionPublicKey keeps asking for it.
     */
    private       PublicKey                                                mPublicKey;
    /**
     * Set by the availability message and cleared when the manager's node is removed;
     * verifyRequest parks unknown short tokens only while this flag is set and the address below
     * is not null.
     */
    private       boolean                                                  mIsAvailable;
    private       CTargetAddress                                           mSessionManagerAddress;
    /**
     * Maps a short token to its long token and session data. In the code shown, entries are added
     * only by verifySessionToken for a valid long token, and removed only when that method finds
     * them expired.
     */
    private final Map<CByteArrayHashKey, CSessionEntry>                    mTokens                = Collections.synchronizedMap(new HashMap<>());
    /**
     * Holds the most recently parked message for each short token; older ones for the same token
     * are moved to mHeldMessages, so one answer releases all of them.
     */
    private final Map<CByteArrayHashKey, CPendingMessageEntry> mPendingMessages       = Collections.synchronizedMap(new HashMap<>());
    // Further messages waiting for the same short token; guarded by the lock of mPendingMessages.
    private final Map<CByteArrayHashKey, List<CPendingMessageEntry>> mHeldMessages    = new HashMap<>();
    /**
     * Session lifetime in minutes used by isExpired; the default of 30 applies when preferences
     * hold no value.
     */
    private       int                                                      mSessionTimeout;

    //
    // constructor
    //
    public CSessionVerifier(@NotNull IDependencies aDependencies)
    {
        mDependencies = aDependencies;

        // Each handler returns false for messages it does not handle, and true once it has dealt
        // with one.
        addMessageHandler(CRecordStartTarget.ID,                 this::asyncStartTarget);
        addMessageHandler(CRecordSessionManagementAvailable.ID, this::asyncSessionManagementAvailable);
        addMessageHandler(CRecordSessionGetPublicKey.ID,         this::asyncSessionGetPublicKey);
        addMessageHandler(CRecordSessionGetLongToken.ID,            this::asyncSessionGetLongToken);
        addMessageHandler(CRecordNotifyRemoteNodeRemoved.ID,        this::asyncNotifyRemoteNodeRemoved);
    }

    //
    // implement IService
    //
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        IId tid = CIdFactory.fromObject("SystemVerifier");

        IKernelConfiguration kc          = mDependencies.getKernelConfiguration();
        Preferences          preferences = kc.getPreferences("session");
        byte[]               keyBytes    = preferences.getByteArray("public.key.data", null);
        String               algorithm   = preferences.get( "public.key.algorithm", "RSA" );
        // When no key bytes are stored, mPublicKey stays null and is requested from the
        // SessionManager once it becomes available.
        mSessionTimeout = preferences.getInt( "timeout.in.minutes", 30 );

        if( keyBytes != null )
        {
            // A bad algorithm name or malformed key bytes throw out of activate before
            // registerTarget runs, so the target is then never registered.
            KeyFactory keyFactory = KeyFactory.getInstance( algorithm );
            mPublicKey = keyFactory.generatePublic( new X509EncodedKeySpec( keyBytes ) );
        }

        mDependencies.getSystemNamespace().getTargetRegistry().registerTarget( this, tid);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        deregisterTarget();
    }

    //
    // implement CTarget
    //
    @Override
    public void notifyTargetWillBeRemoved() throws Exception
    {
        // The service is deregistered before the base class handles removal, so the registry no
        // longer hands this verifier out while the target is being torn down.
        CServiceRegistry.getInstance().deregisterService(this);
        super.notifyTargetWillBeRemoved();
    }

    //
    // asyncMessage handler: start target
    //
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope,
                                     @NotNull CRecord aRecord)
            throws CException
    {
        if( aEnvelope.isAnswer() ) return false;

        // Registration as ISessionVerifier waits for the start-target request, so the registry
        // offers this verifier only once the target has started and subscribed to node-removal
        // notices.
        mDependencies.getRecordHelper().addObserver(CRecordNotifyRemoteNodeRemoved.class, this, false);
        CServiceRegistry.getInstance().registerService(ISessionVerifier.class, this);

        return true;
    }

    //
    // asyncMessage handler: SessionManagement available
    //
    private boolean asyncSessionManagementAvailable(@NotNull CEnvelope aEnvelope,
                                                    @NotNull CRecord aRecord)
            throws CException
    {
        if(aEnvelope.isAnswer()) return false;

        // Missing fields fall back to "not available" and a null address.
        mIsAvailable           = CRecordSessionManagementAvailable.getIsAvailable( aRecord, false );
        mSessionManagerAddress = CRecordSessionManagementAvailable.getAddress( aRecord, null );

        if( mIsAvailable )
        {
            LOG.info( "SessionManager is available: {}", mSessionManagerAddress );
            // No request is sent if a key is already loaded, so a key from preferences is kept.
            sendGetSessionPublicKey();
        }
        else
        {
            LOG.info( "SessionManager is not available anymore." );
        }

        aEnvelope.setResultSuccess();

        return true;
    }

    //
    // asyncMessage handler: get public key
    //
    private boolean asyncSessionGetPublicKey(@NotNull CEnvelope aEnvelope,
                                             @NotNull CRecord aRecord)
            throws InvalidKeySpecException, NoSuchAlgorithmException
    {
        // Answers are always consumed; a failed answer leaves the current key unchanged, and
        // non-answer messages of this type are dropped.
        if( aEnvelope.isAnswer() )
        {
            if( aEnvelope.getResultCode() == 0 )
            {
                String keyAlgorithm = CRecordSessionGetPublicKey.getKeyAlgorithm( aRecord, null );
                byte[] keyData      = CRecordSessionGetPublicKey.getKeyData( aRecord, null);

                KeyFactory keyFactory = KeyFactory.getInstance( keyAlgorithm );
                // A key received here replaces any key that was read from preferences.
                mPublicKey = keyFactory.generatePublic( new X509EncodedKeySpec( keyData ) );
                LOG.info("Got public key for verifying session tokens from SessionManager.");
            }
            return true;
        }

        // just drop this message
        return false;
    }

    //
    // asyncMessage handler: get long token
    //
    private boolean asyncSessionGetLongToken(@NotNull CEnvelope aEnvelope,
                                             @NotNull CRecord aRecord)
            throws CException
    {
        if( aEnvelope.isAnswer() )
        {
            byte[]                       smallToken = CRecordSessionGetLongToken.getShortToken( aRecord, null );
            CByteArrayHashKey            key        = new CByteArrayHashKey(smallToken);
            List<CPendingMessageEntry> entries = new ArrayList<>();
            // Both maps are emptied under the same lock that verifyRequest uses to park messages.
            // A message parked just after this block sends its own request and waits for a later
            // answer.
            synchronized(mPendingMessages)
            {
                CPendingMessageEntry first = mPendingMessages.remove(key);
                if(first != null) entries.add(first);
                List<CPendingMessageEntry> held = mHeldMessages.remove(key);
                if(held != null) entries.addAll(held);
            }

            // Messages are released outside the lock, so sending never holds up verifyRequest.
            for(CPendingMessageEntry entry : entries)
            {
                CEnvelope      env    = entry.getEnvelope();
                // The block flag is cleared first, so the message moves on whether it is resent or
                // returned.
                env.setBlocked(false);
                CRecord message       = entry.getRecord();
                if(aEnvelope.getResultCode() == 0)
                {
                    // Every parked message for the token gets the same long token. mTokens is not
                    // updated here; it fills only when a long token passes through
                    // verifySessionToken.
                    byte[]         largeToken = CRecordSessionGetLongToken.getLongToken(aRecord, null);
                    env.setSessionToken(largeToken);
                    getMessageSender().send(env, message);
                }
                else
                {
                    LOG.error( "Invalid session token for target {}.", entry.getTarget().getName() );

                    // The manager's result code and text are copied onto the original envelope,
                    // and the message goes back to its sender instead of its target.
                    env.setResult( aEnvelope.getResultCode(), aEnvelope.getResultText() );
                    getMessageSender().sendBack( env, message );
                }
            }

            return true;
        }

        // just drop this message
        return false;
    }

    //
    // asyncMessage handler: forget the SessionManager if its node was removed
    //
    private boolean asyncNotifyRemoteNodeRemoved(@NotNull CEnvelope aEnvelope,
                                                 @NotNull CRecord aRecord)
    {
        if(aEnvelope.isAnswer()) return false;

        if( mSessionManagerAddress != null )
        {
            CNodeAddress nodeAddress = CRecordNotifyRemoteNodeRemoved.getRemoteNode(aRecord, null);
            // A missing node in the notice yields null, which does not match any address held
            // here.
            if( mSessionManagerAddress.getNodeAddress().equals(nodeAddress) )
            {
                // With the manager forgotten, verifyRequest answers unknown short tokens with 5102
                // and sends no more token requests.
                mSessionManagerAddress = null;
                mIsAvailable           = false;
            }
        }

        return true;
    }

    //
    // helper method, send get session public key request
    //
    private void sendGetSessionPublicKey() throws CException
    {
        // The key is requested only when none is known and a manager address exists.
        if( (mPublicKey == null) && (mSessionManagerAddress != null) )
        {
            CEnvelope      env  = CEnvelope.forSingleTarget(mSessionManagerAddress);
            CRecord message = CRecordSessionGetPublicKey.create();

            sendRequest(env, message);
        }
    }

    //
    // helper method, send get session token request
    //
    private void sendGetSessionToken(byte[] aSessionToken) throws CException
    {
        // Without a manager address nothing is sent.
        if( mSessionManagerAddress != null )
        {
            CEnvelope      env     = CEnvelope.forSingleTarget( mSessionManagerAddress);
            CRecord message    = CRecordSessionGetLongToken.create();

            CRecordSessionGetLongToken.setShortToken( message, aSessionToken );
            sendRequest(env, message);
        }
    }

    //
    // implement method from ISessionVerifier
    //
    @Override
    public CSessionData verifySessionToken(byte[] aSessionToken)
    {
        // Unlike verifyRequest, this method never asks the SessionManager: an unknown short token
        // simply yields null.
        if( aSessionToken == null ) return null;

        CSessionData sessionData = null;

        if( aSessionToken.length == 16 )
        {
            CByteArrayHashKey key    = new CByteArrayHashKey(aSessionToken);
            CSessionEntry     entry  = mTokens.get(key);

            if( entry != null )
            {
                // An expired entry is dropped from the cache as soon as it is looked up.
                if( isExpired(entry) )
                {
                    mTokens.remove(key);
                    return null;
                }

                sessionData = entry.getSessionData();
            }
        }
        else
        {
            // A valid long token is cached under the short token held in its data, so later
            // 16-byte lookups find it. Verifying the same long token again replaces the entry but
            // keeps its timestamp, so expiry is not pushed back.
            sessionData = CUtilSession.verifyAndDeserializeData(aSessionToken, mPublicKey);
            if( sessionData != null )
            {
                byte[]             smallToken = sessionData.getShortToken();
                CByteArrayHashKey key        = new CByteArrayHashKey(smallToken);
                CSessionEntry     entry      = new CSessionEntry(aSessionToken, sessionData);

                mTokens.put(key, entry);
            }
        }

        return sessionData;
    }

    @Override
    @Nullable
    public CSessionData verifyRequest(byte[] aToken, @NotNull ITarget aTarget, @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        // Each path clears the block flag except the one that parks the message. The codes used
        // are 5107 for a missing token, 5109 for an expired one, 5102 when no manager is known,
        // and 5108 for a long token that fails the check.
        if( aToken == null )
        {
            aEnvelope.setResult( 5107, "Missing session token." );
            aEnvelope.setBlocked(false);
            return null;
        }

        if( aToken.length == 16 )
        {
            CByteArrayHashKey            key        = new CByteArrayHashKey(aToken);
            CSessionEntry     entry      = mTokens.get(key);
            if( entry != null )
            {
                if( isExpired(entry) )
                {
                    // The expired entry stays in mTokens here; only verifySessionToken removes it.
                    aEnvelope.setSessionToken(null);
                    aEnvelope.setResult( 5109, "Session expired." );
                    aEnvelope.setBlocked(false);
                    return null;
                }
                else
                {
                    // The envelope's short token is replaced by the cached long token, and the
                    // cached session data is returned.
                    aEnvelope.setSessionToken(entry.getToken());
                    aEnvelope.setBlocked(false);
                    return entry.getSessionData();
                }
            }

            // unknown short token: hold the message until the SessionManager delivers the long token
            if(mIsAvailable && (mSessionManagerAddress != null))
            {
                aEnvelope.setBlocked(true);
                CPendingMessageEntry pending = new CPendingMessageEntry(aToken, aTarget, aEnvelope, aRecord);
                synchronized(mPendingMessages)
                {
                    // Example: messages A, B and C arrive with the same unknown token. After A,
                    // pending holds A. After B, pending holds B and held holds [A]. After C,
                    // pending holds C and held holds [A, B]. One answer releases C, A and B; each
                    // message also sent its own request, so later answers find nothing to release.
                    CPendingMessageEntry previous = mPendingMessages.put(key, pending);
                    if(previous != null) mHeldMessages.computeIfAbsent(key, k -> new ArrayList<>()).add(previous);
                }
                sendGetSessionToken(aToken);
            }
            else
            {
                aEnvelope.setResult( 5102, "No SessionManager has been found yet." );
                aEnvelope.setBlocked(false);
            }
            return null;
        }
        else
        {
            // A long token verified here is not added to mTokens.
            CSessionData data = CUtilSession.verifyAndDeserializeData(aToken, mPublicKey );
            if( data == null )
            {
                aEnvelope.setResult( 5108, "Session token unknown." );
                aEnvelope.setBlocked(false);
                return null;
            }

            aEnvelope.setBlocked(false);
            return data;
        }
    }

    @Override
    public byte[] getLargeSessionToken(byte[] aShortSessionToken)
    {
        // Returns the cached long token for a 16-byte short token without checking expiry; null
        // input, any other length, or an unknown token gives null.
        if(aShortSessionToken != null)
        {
            if(aShortSessionToken.length == 16)
            {
                CByteArrayHashKey key    = new CByteArrayHashKey(aShortSessionToken);
                CSessionEntry     entry  = mTokens.get(key);
                return (entry == null ? null : entry.getToken());
            }
        }
        return null;
    }

    //
    // helper method
    //
    private boolean isExpired(@NotNull CSessionEntry aEntry)
    {
        // Example: with a timeout of 30, a session stamped 31 minutes ago is before the cutoff and
        // is expired, while one stamped exactly 30 minutes ago is not.
        return aEntry.getSessionData().getTimeStamp().isBefore(ZonedDateTime.now().minusMinutes(mSessionTimeout));
    }
}
