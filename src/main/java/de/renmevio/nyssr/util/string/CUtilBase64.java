package de.renmevio.nyssr.util.string;

import de.renmevio.nyssr.util.CUtilString;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//***********************************************************
/**
* Utility to encode/decode characters with base64 coding.
*/
public class CUtilBase64
{
  /***** VARIABLES */
  /** Prefix to identify a string as base64 encoded text. */
  public static final String PREFIX = "^";


  //***********************************************************
  private CUtilBase64()
  {
    // no objects
  }


  //***********************************************************
  /**
  * Encode bytes to base64.
  * @param aBytes bytes to encode
  * @return base64 encoded string
  */
  @NotNull
  public static String encodeToString(final byte[] aBytes)
  {
    // The standard encoder pads with '=', so the output length is always a multiple of 4. For
    // example, 1 byte gives 4 characters ending in "==". A null array throws NullPointerException.
    return Base64.getEncoder().encodeToString(aBytes);
  }


  //***********************************************************
  /**
  * Add prefix {@value #PREFIX} and encode bytes to base64.
  * @param aBytes bytes to encode
  * @return base64 encoded string with prefix
  */
  @NotNull
  public static String encodeToStringWithPrefix(final byte[] aBytes)
  {
    return PREFIX + Base64.getEncoder().encodeToString(aBytes);
  }


  //***********************************************************
  /**
  * Add prefix {@value #PREFIX} and encode string to base64.
  * @param aString string to encode
  * @return base64 encoded string with prefix
  */
  @NotNull
  public static String encodeToStringWithPrefix(@NotNull final String aString)
  {
    return PREFIX + Base64.getEncoder().encodeToString(aString.getBytes(StandardCharsets.UTF_8));
  }


  //***********************************************************
  /**
  * Decode base64 data.
  * @param aBase64 data to decode
  * @return decoded bytes
  */
  public static byte[] decode(@NotNull final String aBase64)
  {
    return Base64.getDecoder().decode(aBase64);
  }


  //***********************************************************
  /**
  * Decode base64 string.
  * @param aText prepared text
  * @return original string if fails else decoded string
  * @apiNote checks for prefix {@value #PREFIX}. Removes prefix from string before decode.
  */
  @Nullable
  public static String decodeString(@Nullable final String aText)
  {
    String out = aText;
    // The one-character prefix added to a padded base64 text makes the length % 4 equal 1. For
    // example, "^" plus 8 characters gives 9. Any other length, a missing prefix, or text rejected
    // by CUtilString.isValid is returned as given.
    if (CUtilString.isValid(out) && (aText.startsWith(PREFIX)) && ((aText.length() % 4) == 1))
    {
      try
      {
        // substring(1) removes only the prefix before decoding.
        final byte[] bytes = decode(aText.substring(1));
        // The bytes are read as UTF-8, matching encodeToStringWithPrefix(String). Malformed UTF-8
        // is replaced, not thrown.
        out = new String(bytes, StandardCharsets.UTF_8);
      }
      catch (final IllegalArgumentException iae)
      {
        // Text that carries the prefix but is not valid base64 is returned unchanged, prefix
        // included.
        out = aText;
      }
    }
    return out;
  }


  //***********************************************************
  /**
  * Decode base64 string.
  * @param aText prepared text
  * @return original string if fails else decoded string
  * @apiNote checks for modulo 4 = 0, but no prefix {@value #PREFIX}.
  */
  @Nullable
  public static String decodeStringWithoutPrefix(@Nullable final String aText)
  {
    String out = aText;
    // There is no prefix check here. Any text whose length is a multiple of 4 and that consists of
    // base64 characters is decoded.
    if (CUtilString.isValid(out) && ((aText.length() % 4) == 0))
    {
      try
      {
        final byte[] bytes = decode(aText);
        out = new String(bytes, StandardCharsets.UTF_8);
      }
      catch (final IllegalArgumentException iae)
      {
        out = aText;
      }
    }
    return out;
  }
}
//***********************************************************
// END
//***********************************************************
