/*
 * Tracks the local view of one node: descriptive data from its node-info record plus session
 * state. That state covers both sides' session keys and packet-builder sequences, timestamps,
 * messages held until the session is validated, the node type and the status. fromRecord builds an
 * instance from a node-info record, and toRecord writes the descriptive part back, including the
 * peer's sequence and the node type name. setValidated stamps the peer key time and marks the node
 * online; isValidated then holds for six hours, and invalidate zeroes the timestamps.
 * resetIfOtherInstanceId drops the peer's sequence and key when the instance ID changes.
 * getNodeInfo exports an immutable CNodeInfo snapshot.
 */
package de.renmevio.nyssr.network.nodeinfo;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.kernel.configuration.ETypeOfNode;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.network.nodeinfo.records.CRecordDataNodeInfo;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.CUtilString;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.SecretKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CNodeInfoDto {

  /**
   * 30 000 ms, i.e. 30 seconds: the window in which a node-record request counts as still
   * outstanding.
   */
  private static final long TIMEOUT_NODE_RECORD_REQUESTED = 30000;
  /**
   * 1000 * 60 * 60 * 6 = 21 600 000 ms, i.e. six hours: a peer key stamped longer ago no longer
   * counts as validated.
   */
  private static final long TIMEOUT_NODE_RECORD_OLD = 1000 * 60 * 60 * 6;

  private static final ILogger LOG = CLoggerFactory.getLogger( CNodeInfoDto.class );

  private final CNodeAddress mNodeAddress;
  private final long mTimestampCreation;
  private String mName = "";
  private String mVendor = "";
  private String mDescription = "";
  private UUID mLicense = null;
  private LocalDateTime mStartTime = null;
  /**
   * Timestamps are epoch milliseconds. Zero means never set, and then isValidated and
   * isRecordRequested are false because now minus zero exceeds both timeouts.
   */
  private long mTimestampHisSessionKey = 0;
  private long mTimestampMySessionKey = 0;
  private long mTimestampNodeRecordRequested = 0;
  /**
   * Starts empty; fromRecord and resetIfOtherInstanceId use "M" as the start value for the peer's
   * sequence.
   */
  private String mHisPacketBuilderSequence = "";
  private String mMyPacketBuilderSequence = "";
  private SecretKey mHisSessionKey;
  private SecretKey mMySessionKey;
  // Outgoing Messages must be saved until the Session is validated
  private List<CMessage> mPendingMessages = null;
  private UUID mInstanceId;
  @NotNull
  private ETypeOfNode mTypeOfNode = ETypeOfNode.UNKNOWN;
  private ENodeStatus mNodeStatus = ENodeStatus.unknown;
  /**
   * Atomic flags let callers test-and-set whether the added or removed notification went out.
   * setValidated clears the removed flag so that a later removal can be announced again.
   */
  private final AtomicBoolean mNotifyRemoteNodeRemovedSent = new AtomicBoolean();
  private final AtomicBoolean mNotifyRemoteNodeAddedSent = new AtomicBoolean();

  public CNodeInfoDto(@NotNull CNodeAddress aNodeAddress) {
    this( aNodeAddress, null );
  }

  public CNodeInfoDto(@NotNull CNodeAddress aNodeAddress, @Nullable UUID aInstanceId) {
    mNodeAddress = aNodeAddress;
    mInstanceId = aInstanceId;

    Date date = new Date();
    mTimestampCreation = date.getTime();
    // Status is local for the local node's own address; any other node stays unknown until
    // setValidated marks it online.
    mNodeStatus = mNodeAddress.isLocalNode() ? ENodeStatus.local : ENodeStatus.unknown;
  }

  public CNodeInfoDto(@NotNull CNodeInfoDto aSrc) {
    mNodeAddress = aSrc.mNodeAddress;
    mName = aSrc.mName;
    mVendor = aSrc.mVendor;
    mDescription = aSrc.mDescription;
    mLicense = aSrc.mLicense;
    mStartTime = aSrc.mStartTime;
    mTimestampCreation = aSrc.mTimestampCreation;
    mTimestampHisSessionKey = aSrc.mTimestampHisSessionKey;
    mTimestampMySessionKey = aSrc.mTimestampMySessionKey;
    mTimestampNodeRecordRequested = aSrc.mTimestampNodeRecordRequested;
    mHisPacketBuilderSequence = aSrc.mHisPacketBuilderSequence;
    mMyPacketBuilderSequence = aSrc.mMyPacketBuilderSequence;
    mHisSessionKey = aSrc.mHisSessionKey;
    mMySessionKey = aSrc.mMySessionKey;
    // The pending list is copied into a new list, so saving to one instance's queue does not touch
    // the other's; the message objects themselves are shared.
    mPendingMessages = aSrc.mPendingMessages == null ? null : new ArrayList<>( aSrc.mPendingMessages );
    mInstanceId = aSrc.mInstanceId;
    mTypeOfNode = aSrc.mTypeOfNode;
    // Status is recomputed from the address rather than copied. The notification flags also start
    // false in the copy.
    mNodeStatus = mNodeAddress.isLocalNode() ? ENodeStatus.local : ENodeStatus.unknown;
  }

  @Nullable
  public static CNodeInfoDto fromRecord(@NotNull CRecord aRecord) {
    IId id = aRecord.getId();
    // A wrong ID or a missing address is logged and yields null instead of an object.
    if ( !CRecordDataNodeInfo.ID.equals( id ) ) {
      LOG.warn( "NodeRecord has wrong ID" );
      return null;
    }

    CNodeAddress node = CRecordDataNodeInfo.getNode( aRecord, null );
    if ( node == null ) {
      LOG.warn( "NodeRecord has no address" );
      return null;
    }

    CNodeInfoDto result = new CNodeInfoDto( node );
    result.setName( CRecordDataNodeInfo.getName( aRecord, "" ) );
    result.setDescription( CRecordDataNodeInfo.getDescription( aRecord, "" ) );
    result.setVendor( CRecordDataNodeInfo.getVendor( aRecord, "" ) );
    result.setLicense( CRecordDataNodeInfo.getLicense( aRecord, null ) );
    result.setStartTime( CRecordDataNodeInfo.getStartTime( aRecord, null ) );
    // A record without a sequence gives "M", the same start value that resetIfOtherInstanceId
    // sets.
    result.setHisPacketBuilderSequence( CRecordDataNodeInfo.getPacketBuilderSequence( aRecord, "M" ) );
    result.setInstanceId( CRecordDataNodeInfo.getInstanceId( aRecord, null ) );
    String s = CRecordDataNodeInfo.getTypeOfNode( aRecord, null );
    // A missing or unrecognized type string becomes UNKNOWN, the default passed to
    // CUtilEnum.fromString.
    ETypeOfNode typeOfNode = CUtilEnum.fromString( ETypeOfNode.class, s, ETypeOfNode.UNKNOWN );
    result.setTypeOfNode( typeOfNode );
    result.mNodeStatus = result.mNodeAddress.isLocalNode() ? ENodeStatus.local : ENodeStatus.unknown;

    return result;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String aDescription) {
    mDescription = aDescription;
  }

  public String getHisPacketBuilderSequence() {
    return mHisPacketBuilderSequence;
  }

  public void setHisPacketBuilderSequence(String aHisPacketBuilderSequence) {
    mHisPacketBuilderSequence = aHisPacketBuilderSequence;
  }

  public SecretKey getHisSessionKey() {
    return mHisSessionKey;
  }

  public void setHisSessionKey(SecretKey aHisSessionKey) {
    mHisSessionKey = aHisSessionKey;
  }

  public UUID getLicense() {
    return mLicense;
  }

  public void setLicense(UUID aLicense) {
    mLicense = aLicense;
  }

  public String getMyPacketBuilderSequence() {
    return mMyPacketBuilderSequence;
  }

  public void setMyPacketBuilderSequence(String aMyPacketBuilderSequence) {
    mMyPacketBuilderSequence = aMyPacketBuilderSequence;
  }

  public SecretKey getMySessionKey() {
    return mMySessionKey;
  }

  public void setMySessionKey(SecretKey aMySessionKey) {
    mMySessionKey = aMySessionKey;
  }

  public String getName() {
    return mName;
  }

  public void setName(String aName) {
    mName = aName;
  }

  public CNodeAddress getNodeAddress() {
    return mNodeAddress;
  }

  public List<CMessage> getPendingMessages() {
    return mPendingMessages;
  }

  public void setPendingMessages(List<CMessage> aPendingMessages) {
    mPendingMessages = aPendingMessages;
  }

  public long getTimestampCreation() {
    return mTimestampCreation;
  }

  public long getTimestampHisSessionKey() {
    return mTimestampHisSessionKey;
  }

  public void setTimestampHisSessionKey(long aTimestampHisSessionKey) {
    mTimestampHisSessionKey = aTimestampHisSessionKey;
  }

  public long getTimestampMySessionKey() {
    return mTimestampMySessionKey;
  }

  public void setTimestampMySessionKey(long aTimestampMySessionKey) {
    mTimestampMySessionKey = aTimestampMySessionKey;
  }

  public long getTimestampNodeRecordRequested() {
    return mTimestampNodeRecordRequested;
  }

  public void setTimestampNodeRecordRequested(long aTimestampNodeRecordRequested) {
    mTimestampNodeRecordRequested = aTimestampNodeRecordRequested;
  }

  public String getVendor() {
    return mVendor;
  }

  public void setVendor(String aVendor) {
    mVendor = aVendor;
  }

  public void saveMessage(@NotNull CMessage aMessage) {
    // The queue is created on the first save, so getPendingMessages returns null until a message
    // is saved or a list is set.
    if ( mPendingMessages == null ) {
      mPendingMessages = new ArrayList<>();
    }
    mPendingMessages.add( aMessage );
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder( 200 );
    // Produces text like "NoName (addr) from Vendor [desc][License=id]"; the vendor, description
    // and license parts appear only when present.
    if ( CUtilString.isEmpty( mName ) ) {
      sb.append( "NoName" );
    } else {
      sb.append( mName );
    }
    sb.append( " (" );
    sb.append( mNodeAddress );
    sb.append( ") " );
    if ( !CUtilString.isEmpty( mVendor ) ) {
      sb.append( "from " );
      sb.append( mVendor );
      sb.append( ' ' );
    }
    if ( !CUtilString.isEmpty( mDescription ) ) {
      sb.append( '[' );
      sb.append( mDescription );
      sb.append( ']' );
    }
    if ( mLicense != null ) {
      sb.append( "[License=" );
      sb.append( mLicense );
      sb.append( ']' );
    }

    return sb.toString();
  }

  /**
   * Retrieve the value of instanceId
   *
   * @return the instanceId as {@link UUID}
   */
  public UUID getInstanceId() {
    return mInstanceId;
  }

  public void setStartTime(@Nullable LocalDateTime aStartTime) {
    mStartTime = aStartTime;
  }

  /**
   * Set the value of instanceId
   *
   * @param aInstanceId the instanceId as {@link UUID}
   */
  public void setInstanceId(@NotNull UUID aInstanceId) {
    mInstanceId = aInstanceId;
  }

  @Override
  public boolean equals(Object aO) {
    if ( this == aO )
      return true;
    if ( aO == null || getClass() != aO.getClass() )
      return false;

    CNodeInfoDto that = (CNodeInfoDto) aO;

    // The same address with a different instance ID is unequal, so a restarted node counts as a
    // separate key in hash-based collections; two null instance IDs count as equal.
    return mNodeAddress.equals( that.mNodeAddress )
      && Objects.equals( mInstanceId, that.mInstanceId );
  }

  @Override
  public int hashCode() {
    return Objects.hash( mNodeAddress, mInstanceId );
  }

  public CNodeInfo getNodeInfo() {
    return new CNodeInfo(
      mNodeAddress,
      mName,
      mDescription,
      mLicense,
      mVendor,
      mInstanceId,
      mStartTime );
  }

  /**
   * Check whether the instanceId has changed. If a notification of a remote node
   * has been received (with an instanceId), we check if this instanceId has
   * changed or is new (=has changed).
   * If this instance has changed, the associated records must be reset because
   * the new Node does not have the values of the old instance.<br/>
   * 
   * Purges:<ul>
   * <li>hisPacketBuilderSequence
   * <li>hisSessionKey
   * </ul>
   * 
   * @param aInstanceId the notified instance id of a node
   */
  public void resetIfOtherInstanceId(@NotNull UUID aInstanceId) {
    // A null stored ID counts as different, so the first notified ID also triggers the reset; the
    // same ID leaves everything untouched.
    if ( !aInstanceId.equals( mInstanceId ) ) {
      mInstanceId = aInstanceId;
      // Puts the peer's sequence back to "M" and drops his session key, so the next exchange must
      // start from fresh values; our own key and sequence are kept.
      mHisPacketBuilderSequence = "M";
      mHisSessionKey = null;
    }
  }

  public boolean isClient() {
    return ETypeOfNode.CLIENT.equals( mTypeOfNode );
  }

  public void setTypeOfNode(@NotNull ETypeOfNode aTypeOfNode) {
    mTypeOfNode = aTypeOfNode;
  }

  @NotNull
  public ETypeOfNode getTypeOfNode() {
    return mTypeOfNode;
  }

  /**
   * Copy some information from this object to the given Record.
   * Compare with {@link #fromRecord(CRecord)}
   */
  public void toRecord(@NotNull CRecord aRecord) throws CException {
    // The ID check runs before any slot is written, so CUtilCheck sees a foreign record before it
    // can be partly filled.
    CUtilCheck.checkEqual( aRecord.getId(), CRecordDataNodeInfo.ID, "Record ID is not correct" );
    CRecordDataNodeInfo.setNode( aRecord, mNodeAddress );
    CRecordDataNodeInfo.setDescription( aRecord, mDescription );
    CRecordDataNodeInfo.setLicense( aRecord, mLicense );
    CRecordDataNodeInfo.setName( aRecord, mName );
    // Writes the peer's sequence, the same field fromRecord fills, so the two methods round-trip
    // it; our own sequence is never written.
    CRecordDataNodeInfo.setPacketBuilderSequence( aRecord, mHisPacketBuilderSequence );
    CRecordDataNodeInfo.setVendor( aRecord, mVendor );
    CRecordDataNodeInfo.setInstanceId( aRecord, mInstanceId );
    if ( mStartTime != null ) {
      CRecordDataNodeInfo.setStartTime( aRecord, mStartTime );
    }
    // The node type goes out as the enum constant's name, the form fromRecord parses back.
    CRecordDataNodeInfo.setTypeOfNode( aRecord, mTypeOfNode.name() );
  }

  public String dump() {
    // Each label is right-aligned in 20 columns, followed by its value, one per line.
    String format = "%20s %s\n";
    StringBuilder sb = new StringBuilder( 600 );

    sb.append( CUtilString.LINE_CRLF );
    sb.append( "Node added:" ).append( CUtilString.CRLF );
    sb.append( String.format( format, "Address", mNodeAddress ) );
    sb.append( String.format( format, "InstanceId", mInstanceId ) );
    sb.append( String.format( format, "Name", mName ) );
    sb.append( String.format( format, "Description", mDescription ) );
    sb.append( String.format( format, "typeOfNode", mTypeOfNode ) );

    sb.append( CUtilString.LINE );
    return sb.toString();
  }

  /**
   * Whether the node record has been requested within the last 30 seconds.
   */
  public boolean isRecordRequested() {
    long now = System.currentTimeMillis();
    // Example: requested at t=100 000; at now=120 000 the gap is 20 000, under 30 000, so true; at
    // 131 000 it is false.
    return ( ( now - getTimestampNodeRecordRequested() ) < TIMEOUT_NODE_RECORD_REQUESTED );
  }

  public void invalidate() {
    // Zeroing both timestamps makes isValidated and isRecordRequested false, so the session and
    // the record request start over; keys and status stay as they are.
    setTimestampHisSessionKey( 0 );
    setTimestampNodeRecordRequested( 0 );
  }

  /**
   * If
   * <ul>
   * <li>we have started a Session
   * <li>and it is not older than 6 hours
   * </ul>
   * we trust that this session is valid.
   */
  public boolean isValidated() {
    long now = System.currentTimeMillis();
    // Example: a key stamped one hour ago gives 3 600 000 < 21 600 000, so true; a timestamp of 0
    // (never stamped) gives false.
    return ( ( now - getTimestampHisSessionKey() ) < TIMEOUT_NODE_RECORD_OLD );
  }

  public void setValidated() {
    Date date = new Date();
    // Stamping now opens the six-hour validity window; clearing the request timestamp ends any
    // outstanding record request.
    setTimestampHisSessionKey( date.getTime() );
    setTimestampNodeRecordRequested( 0 );
    mNotifyRemoteNodeRemovedSent.set( false );
    setNodeStatus( ENodeStatus.online );
  }

  /**
   * Retrieve the value of nodeStatus
   *
   * @return the nodeStatus as {@link ENodeStatus}
   */
  public ENodeStatus getNodeStatus() {
    return mNodeStatus;
  }

  /**
   * Set the value of nodeStatus
   *
   * @param aNodeStatus the nodeStatus as {@link ENodeStatus}
   */
  public void setNodeStatus(@NotNull ENodeStatus aNodeStatus) {
    mNodeStatus = aNodeStatus;
  }

  /**
   * Retrieve the value of notifyRemoteNodeRemovedSent
   *
   * @return the notifyRemoteNodeRemovedSent as {@link AtomicBoolean}
   */
  public AtomicBoolean getNotifyRemoteNodeRemovedSent() {
    return mNotifyRemoteNodeRemovedSent;
  }

  /**
   * Retrieve the value of notifyRemoteNodeAddedSent
   *
   * @return the notifyRemoteNodeAddedSent as {@link AtomicBoolean}
   */
  public AtomicBoolean getNotifyRemoteNodeAddedSent() {
    return mNotifyRemoteNodeAddedSent;
  }
}
