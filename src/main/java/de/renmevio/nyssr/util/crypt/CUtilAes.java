/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, under a key the
 * caller supplies. pack prepends a fresh random 16-byte IV to the ciphertext, and unpack reads it
 * back from the same position. Both calls must therefore share the same key and this layout.
 */
package de.renmevio.nyssr.util.crypt;

import de.renmevio.nyssr.util.string.CUtilBase64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.jetbrains.annotations.NotNull;

public class CUtilAes
{

   private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

   private static final int AES_KEY_SIZE = 256;

   private CUtilAes()
   {
   }

   /**
    * Creates a random 256-bit AES key. The same key, or its bytes, must be kept in order to unpack
    * later.
    */
   public static SecretKey generateKey() throws Exception
   {
      KeyGenerator keyGen = KeyGenerator.getInstance("AES");
      keyGen.init(AES_KEY_SIZE);
      return keyGen.generateKey();
   }

   public static byte @NotNull [] pack(@NotNull SecretKey aKey, byte[] aUnEncoded)
         throws NoSuchPaddingException, NoSuchAlgorithmException,
         InvalidAlgorithmParameterException, InvalidKeyException,
         IllegalBlockSizeException, BadPaddingException
   {
      // Because each call uses a new IV, equal plaintexts pack to different outputs under the same
      // key.
      byte[] iv = new byte[16];
      SecureRandom random = new SecureRandom();
      random.nextBytes(iv);

      IvParameterSpec ivSpec = new IvParameterSpec(iv);

      Cipher cipher = Cipher.getInstance(ALGORITHM);
      cipher.init(Cipher.ENCRYPT_MODE, aKey, ivSpec);

      // Padding always adds 1 to 16 bytes. A 20-byte input gives 32 ciphertext bytes and a 48-byte
      // result, and a 16-byte input also gives 32 because a full padding block is added.
      byte[] encrypted = cipher.doFinal(aUnEncoded);

      byte[] result = new byte[iv.length + encrypted.length];
      System.arraycopy(iv, 0, result, 0, iv.length);
      System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);

      return result;
   }

   public static byte[] unpack(@NotNull SecretKey aKey, byte[] aEncoded) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException
   {
      byte[] iv = new byte[16];
      System.arraycopy(aEncoded, 0, iv, 0, iv.length);

      IvParameterSpec ivSpec = new IvParameterSpec(iv);

      // Inputs shorter than 16 bytes already fail in the copy above. A wrong key or altered data
      // can surface as a BadPaddingException from doFinal.
      byte[] encodedWithoutIv = new byte[aEncoded.length - iv.length];
      System.arraycopy(aEncoded, iv.length, encodedWithoutIv, 0, encodedWithoutIv.length);

      Cipher cipher = Cipher.getInstance(ALGORITHM);
      cipher.init(Cipher.DECRYPT_MODE, aKey, ivSpec);
      return cipher.doFinal(encodedWithoutIv);
   }

   /**
    * Round-trip demonstration that prints the packed bytes as Base64 and then the decrypted text.
    */
   public static void main(@NotNull String[] aArgs) throws Exception
   {
      final String text = "Der Hase ist lang und d\u00fcnn.";
      SecretKey secretKey = generateKey();

      byte[] packed = pack(secretKey, text.getBytes(StandardCharsets.UTF_8));
      System.out.println(CUtilBase64.encodeToString(packed));

      byte[] unpacked = unpack(secretKey, packed);
      System.out.println(new String(unpacked, StandardCharsets.UTF_8));
   }
}
