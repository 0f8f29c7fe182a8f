/*
 * Holds one node's plug-in entries in the order they were added, together with the node address
 * used for display. find returns the first entry whose name contains the given text. toString
 * counts and joins only entries without an error, for example "addr(2 Plugins): a.jar, b.jar".
 */
package de.renmevio.nyssr.impl.plugin;

import de.renmevio.nyssr.address.CNodeAddress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CPlugInList implements Iterable<CPlugInEntry>
{
  private final List<CPlugInEntry> mList = new ArrayList<CPlugInEntry>();
  private final CNodeAddress mNodeAddress;
  
  CPlugInList( CNodeAddress aNodeAddress )
  {
    this.mNodeAddress = aNodeAddress;
  }
  
  void add( CPlugInEntry aPlugIn )
  {
    this.mList.add( aPlugIn );
  }
  
  @Nullable
  public CPlugInEntry find( @NotNull String aString )
  {
    for( CPlugInEntry e: mList )
    {
      // This is a substring match, so searching "core" returns whichever of core-1.0.jar and
      // mycore.jar was added first. Null means no name matched.
      if( e.getName().contains( aString ) )
      {
        return e;
      }
    }
    return null;
  }
  
  private int getLoadedSize()
  {
    int number = 0;
    for( CPlugInEntry e: mList )
    {
      if( e.hasSuccess() )
      {
        number++;
      }
    }
    return number;
  }
  
  @NotNull
  private String getLoadedString()
  {
    StringBuilder sb = new StringBuilder();
    
    int i = 0;
    for( CPlugInEntry e: mList )
    {
      if( e.hasSuccess() )
      {
        // The separator goes only before names after the first successful one, so failed entries
        // leave no stray commas.
        if( i > 0 )
        {
          sb.append( ", " );
        }
        sb.append( e.getName() );
        i++;
      }
    }
    
    return sb.toString();
  }
  
  public CNodeAddress getNodeAddress()
  {
    return this.mNodeAddress;
  }
  
  @NotNull
  @Override
  public Iterator<CPlugInEntry> iterator()
  {
    return this.mList.iterator();
  }
  
  public int size()
  {
    return this.mList.size();
  }
  
  @NotNull
  @Override
  public String toString()
  {
    return this.mNodeAddress+"("+getLoadedSize()+" Plugins): "+getLoadedString();
  }
}
