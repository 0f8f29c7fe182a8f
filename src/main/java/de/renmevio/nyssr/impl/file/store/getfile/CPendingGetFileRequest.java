/*
 * Records one download in progress under the hash and path it was requested with, and collects the
 * messages waiting for its result. CIncomingRequestFileHandler uses match both to group new
 * requests onto an existing download and to find the entry when the download notification arrives.
 * match accepts either key, while equals and hashCode compare both fields.
 */
package de.renmevio.nyssr.impl.file.store.getfile;

import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.util.CUtilString;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//##################################################################################################

class CPendingGetFileRequest
{

  private final String mPath;
  private final String mHash;
  /**
   * A set keeps a message added twice only once, as far as CMessage's equals decides.
   */
  private final Set<CMessage> mMessages = new HashSet<>();
  
  //##################################################################################################
  
  CPendingGetFileRequest( @Nullable String aHash, @Nullable String aPath )
  {
    mHash = aHash;
    mPath = aPath;
  }
  
  //##################################################################################################
  
  public void addMessage( @NotNull CMessage aMessage )
  {
    mMessages.add( aMessage );
  }
  
  //##################################################################################################
  
  @Override
  public boolean equals( Object aObject )
  {
    if( this == aObject )
    {
      return true;
    }
    if( aObject == null || getClass() != aObject.getClass() )
    {
      return false;
    }
    CPendingGetFileRequest that = (CPendingGetFileRequest) aObject;
    // Two requests are equal only when both path and hash are equal; two nulls count as equal.
    if( !Objects.equals( mPath, that.mPath ) )
    {
      return false;
    }
    return Objects.equals( mHash, that.mHash );
  }
  
  //##################################################################################################
  
  @Override
  public int hashCode()
  {
    int result;
    result = (mPath != null ? mPath.hashCode() : 0);
    // Combines the same two fields as equals, so equal requests get equal hash codes.
    result = 31 * result + (mHash != null ? mHash.hashCode() : 0);
    return result;
  }
  
  //##################################################################################################
  
  @Nullable
  public String getPath()
  {
    return mPath;
  }
  
  //##################################################################################################
  
  @Nullable
  public String getHash()
  {
    return mHash;
  }
  
  //##################################################################################################
  
  public Collection<CMessage> getMessages()
  {
    // Returns the live set, not a copy.
    return mMessages;
  }
  
  //##################################################################################################

  public boolean match( @Nullable String aHash, @Nullable String aPath )
  {
    // A valid stored hash is tried first, and a non-null stored path is tried next. For example, a
    // request stored as (null, "a/b") matches any incoming hash with path "a/b", while one stored
    // as ("h1", null) matches only hash "h1".
    if( CUtilString.isValid( mHash ) )
    {
      if( mHash.equals( aHash ) )
      {
        return true;
      }
    }
    if( mPath != null )
    {
      if( mPath.equals( aPath ) )
      {
        return true;
      }
    }
    return false;
  }

  //##################################################################################################

}


//##################################################################################################
