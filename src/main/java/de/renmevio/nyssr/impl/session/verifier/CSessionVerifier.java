/*
 * Checks the session tokens attached to incoming requests. A long token is signed, and its
 * signature is verified locally with a public key. A short token is resolved from a cache or by
 * asking a remote session manager. activate loads the key and the timeout from preferences and
 * registers the target; the start-target message then subscribes to manager availability and node
 * removal and publishes the object as an ISessionVerifier service. The manager's address arrives
 * by message, and so does its public key when none was configured. Requests that carry an unknown
 * short token are parked, blocked, in shared pending maps; the manager's answer either resends
 * them or sends them back.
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
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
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
import java.util.Collections;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CSessionVerifier extends CTarget implements IService, ISessionVerifier
{
 private final static ILogger LOG = CLoggerFactory.getLogger(CSessionVerifier.class);
 
 /**
  * Micro-service id used to address the session manager while no concrete manager address is
  * known.
  */
 public static final IId MICRO_SERVICE_ID_SESSION = CIdFactory.fromObject("ccf168c1-f18b-4229-85f9-24461a19ee6a");

 private final IDependencies                             mDependencies;
 /**
  * Null until activate finds key bytes in preferences or the manager answers a public-key request;
  * checking long tokens depends on it.
  */
 private       PublicKey                                 mPublicKey;
 /**
  * Set and cleared by availability notices and by removal of the manager's node; while null,
  * outgoing queries are addressed to the session micro-service instead.
  */
 private       CTargetAddress                            mSessionManagerAddress;
 /**
  * Maps a short token to its long token and decoded session data; only verifySessionToken fills
  * it, and only verifySessionToken evicts expired entries.
  */
 private final Map<CByteArrayHashKey,CSessionEntry>      mTokens          = Collections.synchronizedMap( new HashMap<>() );
 /**
  * For each short token, holds the most recent request still waiting for the manager's long-token
  * answer; its monitor also guards mQueuedMessages.
  */
 private final Map<CByteArrayHashKey,CPendingMessageEntry> mPendingMessages = Collections.synchronizedMap( new HashMap<>() );
 /**
  * Holds older waiting requests that a newer one for the same short token pushed aside, kept
  * oldest first.
  */
 private final Map<CByteArrayHashKey,List<CPendingMessageEntry>> mQueuedMessages = new HashMap<>(); // guarded by mPendingMessages
 /**
  * Minutes a session stays valid after the timestamp in its data.
  */
 private int                                             mSessionTimeout;

 //-------------------------------------------------------------------------

 public CSessionVerifier( @NotNull IDependencies aDependencies )
 {
  mDependencies = aDependencies;
  
  // The availability and node-removal handlers only receive notices after asyncStartTarget has
  // subscribed to them.
  addMessageHandler(CRecordStartTarget.ID                ,this::asyncStartTarget                 );
  addMessageHandler(CRecordSessionManagementAvailable.ID    ,this::asyncSessionManagementAvailable    );
  addMessageHandler(CRecordSessionGetPublicKey.ID     ,this::asyncSessionGetPublicKey     );
  addMessageHandler(CRecordSessionGetLongToken.ID        ,this::asyncSessionGetLongToken        );
  addMessageHandler(CRecordNotifyRemoteNodeRemoved.ID     ,this::asyncNotifyRemoteNodeRemoved     );
  
 }
 
 //-------------------------------------------------------------------------

 @Override
 public void activate( @NotNull IServiceRegistry aServiceRegistry )
 throws Exception
 {
  IId tid = CIdFactory.fromObject("SystemVerifier");
  IKernelConfiguration kc = mDependencies.getKernelConfiguration();
  Preferences        prefs = kc.getPreferences("session");
  byte []            keyBytes = prefs.getByteArray("public.key.data",null);
  String             algorithm = prefs.get("public.key.algorithm","RSA");
  // Key and timeout are read before the target is registered, so both are in place once it goes
  // live.
  mSessionTimeout = prefs.getInt("timeout.in.minutes",30);
  // Without stored key bytes, mPublicKey stays null until the session manager supplies a key after
  // announcing itself.
  if ( keyBytes != null )
  {
   // An unknown algorithm name or malformed key bytes throw here and abort activation.
   KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
   mPublicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
  }
  
  mDependencies.getSystemNamespace().getTargetRegistry().registerTarget(this,tid);
 }
 
 //-------------------------------------------------------------------------
 
 @Override
 public void deactivate( @NotNull IServiceRegistry aServiceRegistry )
 throws Exception
 {
  deregisterTarget();
 }

 //-------------------------------------------------------------------------
 
 @Override
 public void notifyTargetWillBeRemoved()
 throws Exception
 {
  // Withdraws the ISessionVerifier service published in asyncStartTarget before the base class
  // finishes the removal.
  CServiceRegistry.getInstance().deregisterService(this);
  super.notifyTargetWillBeRemoved();
 }

 //-------------------------------------------------------------------------

 private boolean asyncStartTarget( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
 throws CException 
 {
  // Only the request form of the start-target record is handled; answers return false.
  if ( aEnvelope.isAnswer() ) return false;

  IRecordHelper rh = mDependencies.getRecordHelper();
  rh.addObserver(CRecordNotifyRemoteNodeRemoved.class,this,false);
  rh.addObserver(CRecordSessionManagementAvailable.class   ,this,true );
  // From this point other code can find this object as the ISessionVerifier service.
  CServiceRegistry.getInstance().registerService(ISessionVerifier.class,this);

  return true;
 }
 
 //-------------------------------------------------------------------------
 
 private boolean asyncSessionManagementAvailable( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
 throws CException 
 {
  if ( aEnvelope.isAnswer() ) return false;

  // A record without the flag counts as not available.
  boolean isAvailable           = CRecordSessionManagementAvailable.getIsAvailable(aRecord,false);
  
  if ( isAvailable )
  {
   // May be null if the record carries no address, in which case queries keep going to the
   // micro-service id.
   mSessionManagerAddress = CRecordSessionManagementAvailable.getAddress(aRecord,null);
   LOG.info("SessionManager is available: {}",mSessionManagerAddress);
   // Asks for a key only when none is held, so a key loaded from preferences is kept.
   sendGetSessionPublicKey();
  }
  else
  {
   mSessionManagerAddress = null;
   LOG.info("SessionManager is not available anymore.");
  }

  aEnvelope.setResultSuccess();
  return true;
 }

 //-------------------------------------------------------------------------
 
 private boolean asyncSessionGetPublicKey( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
 throws InvalidKeySpecException, NoSuchAlgorithmException 
 {
  if ( aEnvelope.isAnswer() ) 
  {
   // A failed answer is consumed and leaves the current key untouched; a successful one replaces
   // the key even if one was configured.
   if ( aEnvelope.getResultCode() == CResultCode.SUCCESS )
   {
    String keyAlgorithm        = CRecordSessionGetPublicKey.getKeyAlgorithm(aRecord,null);
    byte []     keyData  = CRecordSessionGetPublicKey.getKeyData(aRecord,null);
    KeyFactory  keyFactory    = KeyFactory.getInstance(keyAlgorithm);
    mPublicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyData));
    LOG.info("Got public key for verifying session tokens from SessionManager.");
   }
   
   return true;
  }
  return false;
 }

 //-------------------------------------------------------------------------
 
 private boolean asyncSessionGetLongToken( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
 throws CException 
 {
  if ( aEnvelope.isAnswer() ) 
  {
   byte [] shortToken = CRecordSessionGetLongToken.getShortToken(aRecord,null);
   CByteArrayHashKey key = new CByteArrayHashKey(shortToken);
   CPendingMessageEntry entry;
   // The lock makes the lookup in both maps and the list cleanup one step, so verifyRequest cannot
   // add entries in between.
   synchronized ( mPendingMessages )
   {
    List<CPendingMessageEntry> queued = mQueuedMessages.get(key);
    // Queued requests are older than the one in mPendingMessages, so they are released first,
    // oldest first. Example: requests A, B and C with the same short token leave C pending and [A,
    // B] queued, and three answers release A, then B, then C.
    entry = ( queued != null && !queued.isEmpty() ) ? queued.remove(0) : mPendingMessages.remove(key);
    // Dropping the emptied list lets the next answer fall through to mPendingMessages.
    if ( queued != null && queued.isEmpty() ) mQueuedMessages.remove(key);
   }
   // An answer that matches no waiting request is simply consumed.
   if ( entry != null )
   {
    CEnvelope env = entry.getEnvelope();
    // The envelope is unblocked before it goes out again on either path.
    env.setBlocked(false);
    CRecord rec = entry.getRecord();
    if ( aEnvelope.getResultCode() == CResultCode.SUCCESS )
    {
     byte [] longToken = CRecordSessionGetLongToken.getLongToken(aRecord,null);
     
     // The request is resent with the long token in place of the short one.
     env.setSessionToken(longToken);
     getMessageSender().send(env,rec);
    } 
    else
    {
     LOG.error("Invalid session token for target {}.",entry.getTarget().getName());
     // The manager's error code and text go back to the original sender.
     env.setResult(aEnvelope.getResultCode(),aEnvelope.getResultText());
     getMessageSender().sendBack(env,rec);
    }
   }
   
   
   return true;
  }
  return false;
 }

 //-------------------------------------------------------------------------
 
 private boolean asyncNotifyRemoteNodeRemoved( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) 
 {
  if ( aEnvelope.isAnswer() ) return false;
  // Only the removal of the node hosting the known manager matters; with no known address the
  // notice is ignored.
  if ( mSessionManagerAddress != null )
  {
   CNodeAddress nodeAddress = CRecordNotifyRemoteNodeRemoved.getRemoteNode(aRecord,null);
   if ( mSessionManagerAddress.getNodeAddress().equals(nodeAddress) )
   {
    mSessionManagerAddress = null;
   }
  }
  
  return true;
 }

 //-------------------------------------------------------------------------

 private void sendGetSessionPublicKey()
 throws CException
 {
  // Does nothing while a key is held, so repeated availability notices send no extra queries.
  if ( mPublicKey == null )
  {
   CEnvelope env;
   if ( mSessionManagerAddress == null )
   {
    env = CEnvelope.forMicroService(MICRO_SERVICE_ID_SESSION);
   }
   else
   {
    env = CEnvelope.forSingleTarget(mSessionManagerAddress);
   }
   CRecord rec = CRecordSessionGetPublicKey.create();
   sendRequest(env,rec);
  }

 }

 //-------------------------------------------------------------------------
 
 private void sendGetSessionToken( byte [] aSessionToken )
 throws CException
 {
  CEnvelope env;
  if ( mSessionManagerAddress == null )
  {
   env = CEnvelope.forMicroService(MICRO_SERVICE_ID_SESSION);
  }
  else
  {
   env = CEnvelope.forSingleTarget(mSessionManagerAddress);
  }
  CRecord rec = CRecordSessionGetLongToken.create();
  CRecordSessionGetLongToken.setShortToken(rec,aSessionToken);
  // The answer arrives in asyncSessionGetLongToken, which matches it to waiting requests by this
  // short token.
  sendRequest(env,rec);
 }
 
 //-------------------------------------------------------------------------

 @Override
 public CSessionData verifySessionToken( byte[] aSessionToken )
 {
  if (aSessionToken == null) return null;

  CSessionData rc = null;
  // Token length alone decides between a cache lookup and a signature check.
  if (aSessionToken.length == SHORT_TOKEN_LENGTH) 
  {
   //got just a short token. Look it up in the cache:
   CByteArrayHashKey key = new CByteArrayHashKey(aSessionToken);
   // An unknown short token gives null here; unlike verifyRequest, this method does not query the
   // session manager.
   CSessionEntry entry = mTokens.get(key);
   if (entry != null) 
   {
    if (isExpired(entry)) 
    {
     mTokens.remove(key);
     return null;
    }
    rc = entry.getSessionData();
   }
  } 
  else 
  {
   rc = CUtilSession.verifyAndDeserializeData(aSessionToken, mPublicKey);
   // An expired long token gives null and is not cached.
   if (rc != null && isExpired(rc)) 
   {
    return null;
   }
   if (rc != null) 
   {
    // The cache key is the short token embedded in the signed data, so later short-token lookups
    // find this entry.
    byte [] shortToken = rc.getShortToken();
    CByteArrayHashKey key = new CByteArrayHashKey(shortToken);
    CSessionEntry entry = new CSessionEntry(aSessionToken,rc);
    mTokens.put(key, entry);
   }
  }

  return rc;
 }

 //-------------------------------------------------------------------------

 @Override
 public @Nullable CSessionData verifyRequest( byte[] aToken, @NotNull ITarget aTarget, @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
 throws CException
 {
  // Each early failure sets a result code and leaves the envelope unblocked.
  if ( aToken == null ) 
  {
   aEnvelope.setResult(5107,"Missing session token.");
   aEnvelope.setBlocked(false);
   return null;
  }
  if (aToken.length == SHORT_TOKEN_LENGTH) 
  {
   //got just a short token. Provide large token from cache:
   CByteArrayHashKey key = new CByteArrayHashKey(aToken);
   CSessionEntry entry = mTokens.get(key);
   if (entry != null) 
   {
    // An expired cached entry stays in mTokens here; only the envelope gets 5109 and loses its
    // token.
    if (isExpired(entry)) 
    {
     aEnvelope.setSessionToken(null);
     aEnvelope.setResult(5109,"Session expired.");
     aEnvelope.setBlocked(false);
     return null;
    }
    
    // The short token on the envelope is swapped for the cached long token.
    aEnvelope.setSessionToken(entry.getToken());
    aEnvelope.setBlocked(false);
    return entry.getSessionData();
   }
   else
   {
    //provide queue for requests and send query to session manager
    //SessionManager will provide the long token in a later response.
    aEnvelope.setBlocked(true);
    
    // Returns null with the envelope still blocked; asyncSessionGetLongToken later resends it or
    // sends it back.
    CPendingMessageEntry pending = new CPendingMessageEntry(aToken,aTarget,aEnvelope,aRecord);
    synchronized ( mPendingMessages )
    {
     // A newer request for the same short token takes the pending slot and the earlier one moves
     // to the queue, so no waiting request is dropped.
     CPendingMessageEntry previous = mPendingMessages.put(key,pending);
     if ( previous != null ) mQueuedMessages.computeIfAbsent(key,k -> new ArrayList<>()).add(previous);
    }
    
    // One query goes out for each waiting request, so each one gets its own answer.
    sendGetSessionToken(aToken);
    return null;
   }
   
  } 
  else 
  {
   CSessionData rc = CUtilSession.verifyAndDeserializeData( aToken, mPublicKey);
   if ( rc == null )
   {
    //invalid signature or unreadable session data
    aEnvelope.setResult(5108,"Session token unknown.");
    aEnvelope.setBlocked(false);
    return null;
   }
   if ( isExpired(rc) )
   {
    aEnvelope.setSessionToken(null);
    aEnvelope.setResult(5109,"Session expired.");
    aEnvelope.setBlocked(false);
    return null;
   }
   
   // A valid long token is returned as is and is not added to mTokens.
   return rc;
  }
  
 }
 
 //-------------------------------------------------------------------------
 
 @Override
 public byte [] getLargeSessionToken( byte[] aShortSessionToken )
 {
  // Only short tokens can be looked up, and the cached long token is returned without an expiry
  // check.
  if ( aShortSessionToken == null || aShortSessionToken.length != SHORT_TOKEN_LENGTH )return null;
  
  CByteArrayHashKey key = new CByteArrayHashKey(aShortSessionToken);
  CSessionEntry entry = mTokens.get(key);
  
  return entry == null ? null : entry.getToken();
 }
 
 //-------------------------------------------------------------------------
 
 private boolean isExpired( @NotNull CSessionEntry aEntry )
 {
  return isExpired(aEntry.getSessionData());
 }
 
 //-------------------------------------------------------------------------
 
 private boolean isExpired( @NotNull CSessionData aSessionData )
 {
  // Expired means the timestamp lies strictly before now minus the timeout. With a 30-minute
  // timeout at 12:00, a token stamped 11:29 is expired and one stamped 11:30 is not.
  return aSessionData.getTimeStamp().isBefore(ZonedDateTime.now().minusMinutes(mSessionTimeout));
 }
 
 //-------------------------------------------------------------------------


} //CSessionVerifier
