package de.renmevio.nyssr.util.swing;

import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.string.builder.CCommaSeparatedList;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//***********************************************************
/**
* Helper to normalize many string items.
*
*/
public class CLowerStringMap
{
  //***********************************************************
  private final Map<String, String> mMap = new HashMap<String, String>();


  //***********************************************************
  public void add(@NotNull final String aKey)
  {
    // Stored under the lower-case form in the default locale. A key differing only in case
    // replaces the stored original spelling.
    this.mMap.put(aKey.toLowerCase(), aKey);
  }


  //***********************************************************
  public boolean contains(@Nullable final String aKey)
  {
    if (aKey == null)
    {
      return false;
    }
    return this.mMap.containsKey(aKey.toLowerCase());
  }


  //***********************************************************
  /**
  * Get the original key of the set. If the key is null or not available, {@code null} is returned.
  *
  * @param aKey key to be queried
  * @return {@code null} if the key is null, or the key does not exist in the set, otherwise the original key of the set
  */
  @Nullable
  public String getOriginal(@Nullable final String aKey)
  {
    if (aKey == null)
    {
      return null;
    }
    return this.mMap.get(aKey.toLowerCase());
  }


  //***********************************************************
  /**
  * Get the original key of the set or "Unknown" for any null, empty, or key not found in the set.
  *
  * @param aKey key to be queried
  * @return original key
  * @see #getOriginal(String)
  */
  @NotNull
  public String getOriginalOrUnknown(@Nullable final String aKey)
  {
    String v = null;
    // Null, or text rejected by CUtilString.isValid, gives "Unknown" without a lookup.
    if (CUtilString.isValid(aKey))
    {
      v = this.mMap.get(aKey.toLowerCase());
    }
    return v == null ? "Unknown" : v;
  }


  //***********************************************************
  @NotNull
  public String getSupportedValues()
  {
    // Produces e.g. "[a,b]", in HashMap order. An empty map gives "[]".
    CCommaSeparatedList csl = new CCommaSeparatedList();
    csl.addPrefix("[");
    csl.addCollection(this.mMap.values());
    // addPrefix appends at the current end, so here it writes the closing bracket.
    csl.addPrefix("]");
    return csl.toString();
  }


  //***********************************************************
  public void remove(final String aKey)
  {
    if (aKey != null)
    {
      // A null key is ignored.
      this.mMap.remove(aKey.toLowerCase());
    }
  }
}
//***********************************************************
// END
//***********************************************************
