/*
 * Maps string keys to integers and back, and lookups ignore the differences that CUtilNormalize
 * removes. add and remove keep three structures in step: normalized key to integer, integer to the
 * key as given, and a lowercase map of original keys. That lowercase map serves display names and
 * the supported-values list. A lookup that misses logs a warning under the map's name and returns
 * null or a default given by the caller.
 */
package de.renmevio.nyssr.util.swing;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.key.CUtilNormalize;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//***********************************************************
public class CIntegerToStringMap
{
  //***********************************************************
  private static final ILogger LOG = CLoggerFactory.getLogger(CIntegerToStringMap.class);


  //***********************************************************
  private final String mName;
  private final Map<String, Integer> mIntegerByString = new HashMap<>();
  /**
   * Stores the key as it was passed to add, not normalized, so get(int) returns the caller's
   * spelling.
   */
  private final Map<Integer, String> mStringByInteger = new HashMap<>();
  private final CLowerStringMap mKeyMap = new CLowerStringMap();


  //***********************************************************
  public CIntegerToStringMap(final String aName)
  {
    this.mName = aName;
  }


  //***********************************************************
  public void add(@NotNull final String aKey, final int aValue)
  {
    final String key = prepareKey(aKey);
    // A key that normalizes to an empty string is dropped without touching any of the three maps.
    if (!key.isEmpty())
    {
      this.mIntegerByString.put(key, aValue);
      // A second add with the same integer replaces the string that get(int) returns.
      this.mStringByInteger.put(aValue, aKey);
      this.mKeyMap.add(aKey);
    }
  }


  //***********************************************************
  public void remove(@NotNull final String aKey)
  {
    final String key = prepareKey(aKey);
    if (!key.isEmpty())
    {
      final Integer removed = this.mIntegerByString.remove(key);
      // The reverse entries are removed only when the normalized key was present.
      if (removed != null)
      {
        this.mStringByInteger.remove(removed);
        this.mKeyMap.remove(aKey);
      }
    }
  }


  //***********************************************************
  @NotNull
  private String prepareKey(@Nullable final String aKey)
  {
    if (aKey == null)
    {
      return "";
    }
    return CUtilNormalize.normalize(aKey);
  }


  //***********************************************************
  @Nullable
  public Integer get(@NotNull final String aKey)
  {
    final String key = prepareKey(aKey);
    Integer result = this.mIntegerByString.get(key);
    if (result == null)
    {
      LOG.warn("{}: Key {} not supported", this.mName, aKey);
    }
    return result;
  }


  //***********************************************************
  @Nullable
  public String get(final int aKey)
  {
    String result = this.mStringByInteger.get(aKey);
    if (result == null)
    {
      LOG.warn("{}: Key {} not supported", this.mName, aKey);
    }
    return result;
  }


  //***********************************************************
  public int get(@Nullable final String aKey, final int aDefault)
  {
    final String key = prepareKey(aKey);
    // Null keys and keys that normalize to empty return the default without a warning; only
    // unknown non-empty keys are logged.
    if (CUtilString.isEmpty(key))
    {
      return aDefault;
    }
    Integer result = this.mIntegerByString.get(key);
    if (result == null)
    {
      // Logs the normalized key, not the text the caller passed.
      LOG.warn("{}: Key {} not supported, assume {}", this.mName, key, aDefault);
      result = aDefault;
    }
    return result;
  }


  //***********************************************************
  @NotNull
  public String get(final int aKey, @NotNull final String aDefault)
  {
    String result = this.mStringByInteger.get(aKey);
    if (result == null)
    {
      LOG.warn("{}: Key {} not supported, assume {}", this.mName, aKey, aDefault);
      result = aDefault;
    }
    return result;
  }


  //***********************************************************
  @Nullable
  public String getKeyName(@NotNull final String aKey)
  {
    // Looks up the lowercase form of the given key, not its normalized form, and yields "Unknown"
    // when it is absent.
    return this.mKeyMap.getOriginalOrUnknown(aKey);
  }


  //***********************************************************
  public String getSupportedValues()
  {
    // Gives text like "[A,B]" listing the original keys in hash-map iteration order.
    return this.mKeyMap.getSupportedValues();
  }
}
//***********************************************************
// END
//***********************************************************
