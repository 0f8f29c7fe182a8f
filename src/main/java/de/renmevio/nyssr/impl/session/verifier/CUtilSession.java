/*
 * Builds and checks signed session tokens. Session data is serialized, compressed and signed with
 * SHA256withRSA, and the signature is appended after the compressed bytes. Verification cuts the
 * last SIGNATURE_LENGTH bytes off as the signature and checks it over the rest with the public
 * key. Only after that does it unpack the rest and read the fields back in the order they were
 * written. encodeSession and verifyAndDeserializeData are the two ends of this format,
 * generateRSAKeyPair supplies keys for it, and main runs a full round trip with a fresh key pair.
 */
package de.renmevio.nyssr.impl.session.verifier;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.session.verifier.CSessionData;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;
import de.renmevio.nyssr.util.CUtilByteArray;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.string.CUtilBase64;
import de.renmevio.nyssr.util.time.CUtilZonedDateTime;
import de.renmevio.nyssr.util.zip.CUtilZip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.time.ZonedDateTime;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilSession
{
 private static final ILogger LOG = CLoggerFactory.getLogger(CUtilSession.class);


 /**
  * No instances are made; every member is static.
  */
 private CUtilSession()
 {
 }
 
 //-------------------------------------------------------------------------

 // Function to sign data using RSA private key
 private static byte[] signData(byte[] data, @NotNull PrivateKey aPrivateKey) throws Exception 
 {
  // The signature covers the compressed bytes, so a check must run on the packed form, before
  // unpacking.
  Signature signature = Signature.getInstance("SHA256withRSA");
  signature.initSign(aPrivateKey);
  signature.update(data);
  return signature.sign();
 }

  //-------------------------------------------------------------------------
  
 // Function to verify signature using RSA public key
 private static boolean verifySignature( byte @NotNull [] aCombined, @NotNull PublicKey aPublicKey )
 {
  // Unlike verifyAndDeserializeData, this does not check the length first, so the input must hold
  // at least SIGNATURE_LENGTH bytes.
  byte [] receivedData = getDataInternal(aCombined);
  byte [] receivedSignature = getSignatureInternal(aCombined);
  return verifySignatureInternal(receivedData, receivedSignature, aPublicKey);
 }
 
 //-------------------------------------------------------------------------

 private static boolean verifySignatureInternal( byte @NotNull [] aData, byte @NotNull [] aSignatureData, @NotNull PublicKey aPublicKey) 
 {
  try 
  {
   Signature signature = Signature.getInstance("SHA256withRSA");
   signature.initVerify(aPublicKey);
   signature.update(aData);
   return signature.verify(aSignatureData);
  } 
  catch ( Exception aException ) 
  {
   // Any exception, such as one from a key that does not suit the algorithm, is logged and
   // reported as an invalid signature, so callers only ever see false.
   LOG.error("Failed to verify signature",aException);
   return false;
 }
 }
 
 //-------------------------------------------------------------------------

  private static byte @NotNull [] getDataInternal( byte @NotNull [] aCombinedData )
  {
   // Split the combined data into data and signature to verify
   int dataLength = aCombinedData.length - ISessionVerifier.SIGNATURE_LENGTH ; // 256 bytes for signature
   // Example: with a signature length of S, a combined array of S + 100 bytes gives 100 data
   // bytes; input shorter than S gives a negative size and throws.
   byte[] data = new byte[dataLength];
   System.arraycopy(aCombinedData, 0, data, 0, dataLength);

   return data;
  }
  
  //-------------------------------------------------------------------------

  private static byte @NotNull [] getSignatureInternal( byte @NotNull [] aCombinedData )
  {
   // Split the combined data into data and signature to verify
   int dataPos = aCombinedData.length - ISessionVerifier.SIGNATURE_LENGTH ; // 256 bytes for signature
   byte[] signature = new byte[ISessionVerifier.SIGNATURE_LENGTH];
   // The signature is always the final SIGNATURE_LENGTH bytes, and everything before it is data.
   System.arraycopy(aCombinedData, dataPos, signature, 0, ISessionVerifier.SIGNATURE_LENGTH);

   return signature;
  }
  
  //-------------------------------------------------------------------------

  private static @Nullable CSessionData deserializeDataInternal( byte @NotNull [] aData )
  {
   try 
   {
    // The signed bytes are compressed, so they must be unpacked before any field is read.
    byte [] decompress = CUtilZip.unpackZip(aData, LOG);
    
    // Deserialize the data
    ByteArrayInputStream byteStream = new ByteArrayInputStream(decompress);
    DataInputStream dataStream = new DataInputStream(byteStream);

    // Fields are read in the order serializeData writes them: short token, user id, rights,
    // timestamp; changing the order on one side breaks the other.
    byte [] shortToken = CUtilByteArray.fromStream(dataStream);

    // Read user ID
    String userId = dataStream.readUTF();

    // Read permissions array
    String [] rightIds = CUtilStringArray.fromStream(dataStream);

    ZonedDateTime dateTime = CUtilZonedDateTime.fromStream(dataStream);
    if (dateTime == null) 
    {
     // A missing timestamp is replaced by the current time, so such a session counts as fresh when
     // the verifier checks expiry.
     dateTime = ZonedDateTime.now();
    }

    return new CSessionData(shortToken, userId, rightIds, dateTime);
   }
   catch( Exception aE )
   {
    // Any unpack or read failure is logged and turned into null, which the verifier treats as an
    // unknown token.
    LOG.error(aE.getMessage(),aE);
    return null;
   }
  }
  
  //-------------------------------------------------------------------------
  
 // Function to process incoming data
  public static @Nullable CSessionData verifyAndDeserializeData( byte @NotNull [] aCombined, @NotNull PublicKey aPublicKey)
  {
   // Input shorter than the signature cannot be split; input of exactly that length leaves an
   // empty data part.
   if (aCombined.length < ISessionVerifier.SIGNATURE_LENGTH)
   {
    return null;
   }
   byte [] data = getDataInternal(aCombined);
   byte [] signature = getSignatureInternal(aCombined);

   // Deserialization runs only after the signature matches, so bytes that fail the check are never
   // parsed.
   boolean valid = verifySignatureInternal(data,signature,aPublicKey);

   if (!valid) 
   {
    return null;
   }

   return deserializeDataInternal(data); 
  }
  
  //-------------------------------------------------------------------------
  
 // Function to serialize data
 private static byte @NotNull [] serializeData( byte [] aShortToken, @NotNull String aUserId, @NotNull String [] aRightIds, @NotNull ZonedDateTime aDateTime ) 
 throws IOException, CException 
 {
  ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
  DataOutputStream dataStream = new DataOutputStream(byteStream);

  // Write token
  CUtilByteArray.toStream(dataStream, aShortToken);

  // Write user ID
  dataStream.writeUTF(aUserId);

  // Write permissions array
  CUtilStringArray.toStream(dataStream, aRightIds);

  // Write ZonedDateTime
  CUtilZonedDateTime.toStream(dataStream, aDateTime);

  byte[] bytes = byteStream.toByteArray();
  // Compression comes last, and signData then signs this compressed output.
  return CUtilZip.packEx(bytes,LOG);
 }
 
 //-------------------------------------------------------------------------

 public static KeyPair generateRSAKeyPair() 
 throws NoSuchAlgorithmException 
 {
  KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
  // Signature length follows from the key size, and the split expects exactly SIGNATURE_LENGTH
  // bytes, so keys used with this format must produce signatures of that length.
  keyPairGenerator.initialize(2048);

  return keyPairGenerator.generateKeyPair();
 }

 //-------------------------------------------------------------------------

 public static byte @NotNull [] encodeSession(@NotNull PrivateKey aPrivateKey, @NotNull CSessionData aData)
 throws Exception
 {
  byte [] data = serializeData(aData.getShortToken(),aData.getUserId(),aData.getRightIds(),aData.getTimeStamp());
  byte [] signature = signData(data, aPrivateKey);

  // Data first and signature last, the layout that getDataInternal and getSignatureInternal split
  // apart.
  return ByteBuffer.allocate(data.length + signature.length).put(data).put(signature).array();
 }
 
 //-------------------------------------------------------------------------

 public static void main( @NotNull String [] aArgs )
 throws Exception 
 {
  // Generate RSA key pair
  KeyPair keyPair = generateRSAKeyPair();

  PrivateKey privateKey = keyPair.getPrivate();
  PublicKey publicKey = keyPair.getPublic();

  // Data to be sent
  UUID token = CUtilUuid.random();
  byte[] uuidData = CUtilUuid.toByteArray(token);
  System.out.println("Token length: " + uuidData.length + " bytes");

  String [] values = new String[] 
  {
    "NY_CreateUser",
    "NY_DeleteUser",
    "NY_VerifyUser",
    "NY_ChangePassword",
    "NY_UpdateUser",
    "NY_GetUserData",
    "NY_GetUserList",
    "NY_CreateRole",
    "NY_AddRoleToUser",
    "NY_RemoveRoleFromUser",
    "NY_DeleteRole",
    "NY_GetListOfRoles"
  };

  ZonedDateTime dateTime = ZonedDateTime.now();

  // Encode and sign the data
  CSessionData sessionDataIn = new CSessionData(uuidData, "User123", values, dateTime);
  // Prints the sizes of the signed token and of its Base64 form, then checks the signature and
  // decodes the fields back.
  byte[] combined = encodeSession(privateKey, sessionDataIn);
  System.out.println("Combined length: " + combined.length + " bytes");

  String base64 = CUtilBase64.encodeToString(combined);
  System.out.println("Base64 length: " + base64.length() + " bytes:");
  System.out.println("Data sent...");

  // Verify the signature
  boolean isValid = verifySignature(combined, publicKey);
  System.out.println("Signature valid: " + isValid);

  CSessionData sessionData = verifyAndDeserializeData(combined, publicKey);

  System.out.println("Extracted Token: " + CUtilByteArray.toString1(sessionData.getShortToken()));
  System.out.println("Extracted User ID: " + sessionData.getUserId());
  System.out.println("Extracted DateTime: " + sessionData.getTimeStamp());
  System.out.println("Permissions: " + CUtilStringArray.toString(sessionData.getRightIds(),',') );
 }

 //-------------------------------------------------------------------------


} //CUtilSession
