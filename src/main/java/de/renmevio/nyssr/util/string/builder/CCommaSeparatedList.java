package de.renmevio.nyssr.util.string.builder;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

//***********************************************************
/**
* A special string builder.
* Used to split items with ",". Supports the prefix and post-fix strings.
*/
public class CCommaSeparatedList
{
  //***********************************************************
  private final StringBuilder mSb;
  /**
   * Stays false until the first item, so a comma is written only between items.
   */
  private boolean mOnce = false;
  /**
   * When null, items are appended without wrapping.
   */
  private Character mEscape = null;


  //***********************************************************
  /**
  * Create a string builder with a default size of 200 characters.
  */
  public CCommaSeparatedList()
  {
    this.mSb = new StringBuilder(200);
  }


  //***********************************************************
  /**
  * Create a string builder with a given string builder.
  * @param aSb string builder to be used
  */
  public CCommaSeparatedList(@NotNull final StringBuilder aSb)
  {
    // The given builder is used directly. Its existing content stays at the front, and every later
    // append also shows up in the caller's builder.
    this.mSb = aSb;
  }


  //***********************************************************
  /**
  * Create a string builder with a given initial capacity.
  * @param aCapacity initial capacity in characters
  */
  public CCommaSeparatedList(final int aCapacity)
  {
    this.mSb = new StringBuilder(aCapacity);
  }


  //***********************************************************
  /**
  * Add an object. The string representation of the object gets appended.
  * @param aObj object to be added
  * @return this string builder
  */
  @SuppressWarnings("boxing")
  public CCommaSeparatedList add(final Object aObj)
  {
    // A null object throws NullPointerException here.
    addString(aObj.toString());
    return this;
  }


  //***********************************************************
  /**
  * Add string items of a string array to the string.
  * @param aArray string items to add
  * @return this string builder
  */
  @SuppressWarnings("boxing")
  public CCommaSeparatedList addArray(final String[] aArray)
  {
    for (final String o : aArray)
    {
      // A null array element is appended as "null". A null array throws NullPointerException.
      addString(o);
    }
    return this;
  }


  //***********************************************************
  /**
  * Add items of a collection object to the string. The items are added by calling the toString() method.
  * @param aCollection collection to add
  * @return this string builder
  */
  @SuppressWarnings("boxing")
  public CCommaSeparatedList addCollection(final Collection<?> aCollection)
  {
    for (final Object o : aCollection)
    {
      addString(o.toString());
    }
    return this;
  }


  //***********************************************************
  /**
  * Add a post-fix at the end of the string. The appended post-fix is independet from the later item addings.
  * @param aPostfix post-fix to add at end of string
  * @return this string builder
  */
  public CCommaSeparatedList addPostfix(final String aPostfix)
  {
    // Appended at the current end right away and not held back. The comma state is kept, so
    // addPrefix("["), add(1), add(2), addPostfix("]") gives "[1,2]". A further add(3) gives
    // "[1,2],3".
    this.mSb.append(aPostfix);
    return this;
  }


  //***********************************************************
  /**
  * Add a prefix at the beginning of the string. The appended prefix is independet from the later item addings.
  * @param aPrefix prefix to add at start of string
  * @return this string builder
  */
  public CCommaSeparatedList addPrefix(final String aPrefix)
  {
    // Appended at the current end, not inserted at index 0. Call it before the first item.
    this.mSb.append(aPrefix);
    return this;
  }


  //***********************************************************
  /**
  * Add the next comma separated item to the string. If escape character are defined, the item gets escaped during addition.
  * @param aString item to add
  */
  private void addString(final String aString)
  {
    if (!this.mOnce)
    {
      this.mOnce = true;
    }
    else
    {
      // The separator is a bare comma with no space, e.g. "a,b,c".
      this.mSb.append(',');
    }
    if (this.mEscape != null)
    {
      // The item is wrapped but its content is not escaped. With '"', the items a and b give
      // "a","b".
      this.mSb.append(this.mEscape);
    }
    this.mSb.append(aString);
    if (this.mEscape != null)
    {
      this.mSb.append(this.mEscape);
    }
  }


  //***********************************************************
  /**
  * Set a character to escape the item values. Each item with escape character is prepended and post-fixed with this character.
  * @param aEscape character to use for escape.
  * @return this string builder
  */
  public CCommaSeparatedList setEscape(final char aEscape)
  {
    // Affects only items added after this call.
    this.mEscape = aEscape;
    return this;
  }


  //***********************************************************
  /**
  * Convert the comma separated items to a string.
  * @return resulting string
  */
  @Override
  @NotNull
  public String toString()
  {
    return this.mSb.toString();
  }
}
//***********************************************************
// END
//***********************************************************
