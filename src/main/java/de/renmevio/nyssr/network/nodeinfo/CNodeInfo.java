/*
 * Holds an immutable summary of a network node (address, name, description, license, vendor,
 * instance ID and start time) and converts it to and from the node-info data record. create reads
 * a record and returns null for a wrong ID or a missing address; toRecord writes the fields back.
 * Equality and hash use only the address, while sorting compares the display text from toString.
 * So two infos that are equal by address can still compare nonzero when their names differ.
 */
package de.renmevio.nyssr.network.nodeinfo;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.network.nodeinfo.records.CRecordDataNodeInfo;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.CUtilString;

import java.time.LocalDateTime;
import java.util.Objects;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CNodeInfo implements Comparable<CNodeInfo> {

  private final CNodeAddress mNodeAddress;
  private final String mName;
  private final String mDescription;
  private final UUID mLicense;
  private final String mVendor;
  private final UUID mInstanceId;
  private final LocalDateTime mStartTime;

  public CNodeInfo(
    @NotNull CNodeAddress aNodeAddress,
    @NotNull String aName,
    @NotNull String aDescription,
    @Nullable UUID aLicense,
    @NotNull String aVendor,
    @NotNull UUID aInstanceId,
    @Nullable LocalDateTime aStartTime) {

    mNodeAddress = aNodeAddress;
    mName = aName;
    mDescription = aDescription;
    mLicense = aLicense;
    mVendor = aVendor;
    mInstanceId = aInstanceId;
    mStartTime = aStartTime;
  }

  /**
   * Returns null when the record's ID is not the node-info ID or when it carries no node address,
   * so callers must check the result.
   */
  public static CNodeInfo create(@NotNull CRecord aRecord) {
    if ( !CRecordDataNodeInfo.ID.equals( aRecord.getId() ) ) {
      return null;
    }

    CNodeAddress node = CRecordDataNodeInfo.getNode( aRecord, null );
    String description = CRecordDataNodeInfo.getDescription( aRecord, "" );
    UUID license = CRecordDataNodeInfo.getLicense( aRecord, null );
    String name = CRecordDataNodeInfo.getName( aRecord, "" );
    // An empty or missing name falls back to the node ID text, so a nameless node still gets a
    // displayable name.
    if ( name.isEmpty() && node != null ) {
      name = node.getNodeId().toString();
    }
    String vendor = CRecordDataNodeInfo.getVendor( aRecord, "" );
    CRecordDataNodeInfo.getPacketBuilderSequence( aRecord, "M" );
    UUID instanceId = CRecordDataNodeInfo.getInstanceId( aRecord, null );

    // Only a record that carries an address produces an object; the start time is read here and
    // may be null.
    if ( node != null ) {
      return new CNodeInfo(
        node,
        name,
        description,
        license,
        vendor,
        instanceId,
        CRecordDataNodeInfo.getStartTime( aRecord, null ) );
    }

    return null;
  }

  /**
   * Retrieve the value of nodeAddress
   *
   * @return the nodeAddress as {@link CNodeAddress}
   */
  @NotNull
  public CNodeAddress getNodeAddress() {
    return mNodeAddress;
  }

  /**
   * Retrieve the value of name
   *
   * @return the name as {@link String}
   */
  @NotNull
  public String getName() {
    return mName;
  }

  /**
   * Retrieve the value of description
   *
   * @return the description as {@link String}
   */
  @NotNull
  public String getDescription() {
    return mDescription;
  }

  /**
   * Retrieve the value of license
   *
   * @return the license as {@link UUID}
   */
  @Nullable
  public UUID getLicense() {
    return mLicense;
  }

  /**
   * Retrieve the value of vendor
   *
   * @return the vendor as {@link String}
   */
  @NotNull
  public String getVendor() {
    return mVendor;
  }

  @Override
  public boolean equals(Object aO) {
    if ( this == aO )
      return true;
    if ( aO == null || getClass() != aO.getClass() )
      return false;

    CNodeInfo cNodeInfo = (CNodeInfo) aO;

    // Identity rests on the address alone; name, vendor and instance ID do not affect equality or
    // hashCode.
    return mNodeAddress.equals( cNodeInfo.mNodeAddress );
  }

  @Override
  public int hashCode() {
    return Objects.hash( mNodeAddress );
  }

  @NotNull
  public CRecord toRecord() throws CException {
    CRecord result = CRecordDataNodeInfo.create();
    CRecordDataNodeInfo.setNode( result, mNodeAddress );
    CRecordDataNodeInfo.setDescription( result, mDescription );
    // License and start time are optional; when null they are left out of the record rather than
    // written.
    if ( mLicense != null ) {
      CRecordDataNodeInfo.setLicense( result, mLicense );
    }
    CRecordDataNodeInfo.setName( result, mName );
    CRecordDataNodeInfo.setVendor( result, mVendor );
    CRecordDataNodeInfo.setInstanceId( result, mInstanceId );
    if ( mStartTime != null ) {
      CRecordDataNodeInfo.setStartTime( result, mStartTime );
    }
    return result;
  }

  /**
   * Retrieve the value of instanceId
   *
   * @return the instanceId as {@link UUID}
   */
  public UUID getInstanceId() {
    return mInstanceId;
  }

  /**
   * Start time of the node's kernel; null when the record had none.
   */
  public LocalDateTime getStartTime() {
    return mStartTime;
  }

  @Override
  public int compareTo(@NotNull CNodeInfo aNodeInfo) {
    // Ordering is by display text: "Alpha (a)" sorts before "Beta (b)", and an unnamed node sorts
    // by its address text.
    return this.toString().compareTo( aNodeInfo.toString() );
  }

  @Override
  public String toString() {
    // A valid name gives "name (address)"; otherwise the text is the address alone.
    if ( CUtilString.isValid( mName ) ) {
      return mName + " (" + mNodeAddress + ")";
    } else {
      return mNodeAddress.toString();
    }
  }
}
