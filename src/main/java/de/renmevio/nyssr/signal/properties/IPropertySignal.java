/*
 * Signal carrying named properties: set stores any value under a name, and typed getters read
 * values by name, each taking a fallback of the same type. Each signal also has its own signal id,
 * a time and a source dispatcher of type IPropertySignalDispatcher, set through setSource.
 */
package de.renmevio.nyssr.signal.properties;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;

import java.util.UUID;

public interface IPropertySignal
{
   public boolean getBoolean( String aName, boolean aDefault );
   public byte getByte( String aName, byte aDefault );
   public byte[] getByteArray( String aName, byte[] aDefault );
   public char getCharacter( String aName, char aDefault );
   public char[] getCharacterArray( String aName, char[] aDefault );
   /**
    * getID returns the framework's IId type, while getUuid returns a plain java.util.UUID.
    * getSignalID is the signal's own id, not a property.
    */
   public IId getID( String aName, IId aDefault );
   public IId[] getIDArray( String aName, IId[] aDefault );
   public int getInt( String aName, int aDefault );
   public int[] getIntArray( String aName, int[] aDefault );
   public long getLong( String aName, long aDefault );
   public long[] getLongArray( String aName, long[] aDefault );
   public CNodeAddress getNodeAddress( String aName, CNodeAddress aDefaultValue );
   public CNodeId getNodeId( String aName, CNodeId aDefaultValue );
   public CNodeId[] getNodeIdArray( String aName, CNodeId[] aDefaultValue );
   public Object getObject( String aName, Object aDefault );
   public short getShort( String aName, short aDefault );
   public short[] getShortArray( String aName, short[] aDefault );
   public UUID getSignalID();
   public IPropertySignalDispatcher getSource();
   public String getString( String aName, String aDefault );
   public String[] getStringArray( String aName, String[] aDefault );
   public CTargetAddress getTargetAddress( String aName, CTargetAddress aDefaultValue );
   public CTargetAddress[] getTargetAddressArray( String aName, CTargetAddress[] aDefaultValue );
   public long getTime();
   public UUID getUuid( String aName, UUID aDefault );
   public UUID[] getUuidArray( String aName, UUID[] aDefault );
   public void set( String aName, Object aValue );
   public void setSource( IPropertySignalDispatcher aSource );
}
