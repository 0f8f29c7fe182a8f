/*
 * Pairs a TID with a namespace address, which in turn holds an NID and a node address made of node
 * id and segment id; both are kept in final fields. The constructors build the nested namespace
 * and node addresses, the factories turn strings, stream data or loose objects into that shape,
 * and the change methods build a new instance only when the given part differs. Equality, matching
 * and both string forms walk the same four parts in the order TID, NID, node id, segment id. The
 * stream form writes a presence flag, then the TID, then the namespace address.
 */
package de.renmevio.nyssr.address;

import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.util.CUtilRandom;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CTargetAddress
{
  /**
   * Shared invalid instance, returned by getInvalidAddress and placed by randomArray where null
   * values are not wanted. Its node address is EMPTY, not the local one at class-load time, which
   * may have a node id but no segment yet.
   */
  private static final CTargetAddress INVALID = new CTargetAddress(IId.INVALID, new CNamespaceAddress(IId.INVALID));
  /**
   * Upper bound for randomArray, so a requested size of 5000 yields an array of 4000 elements.
   */
  private static final int MAX_RANDOM_ARRAY_SIZE = 4000;
  /**
   * Bound passed to nextInt in randomArray, so the drawn value lies in 0..2 and only 0 leads to a
   * null or invalid entry.
   */
  private static final int RANDOM_NULL = 3;
  @NotNull
  private final CNamespaceAddress mNamespaceAddress;
  @NotNull
  private final IId mTID;

  /**
   * Only the TID is checked here; the NID, node id and segment id are handed on to the
   * CNodeAddress and CNamespaceAddress constructors, which decide how they treat them.
   */
  public CTargetAddress(@NotNull IId aTID, @NotNull IId aNID, @NotNull CNodeId aNodeId, @NotNull CSegmentId aSegmentId)
  {
    CUtilCheck.checkNotNull(aTID, "TID is null");
    mTID = aTID;
    CNodeAddress nodeAddress = new CNodeAddress(aNodeId, aSegmentId);
    mNamespaceAddress = new CNamespaceAddress(aNID, nodeAddress);
  }

  public CTargetAddress(@NotNull IId aTID, @NotNull IId aNID, @NotNull CNodeId aNodeId) {
    this(aTID, aNID, aNodeId, CSegmentId.EMPTY);
  }

  public CTargetAddress(@NotNull IId aTID, @NotNull IId aNID, @NotNull CNodeAddress aNodeAddress) {
    this(aTID, aNID, aNodeAddress.getNodeId(), aNodeAddress.getSegmentId());
  }

  public CTargetAddress(@NotNull IId aTID, @NotNull IId aNID)
  {
    this(aTID, aNID, CNodeId.EMPTY, CSegmentId.EMPTY);
  }

  public CTargetAddress(@NotNull IId aTID, @NotNull CNamespaceAddress aNamespaceAddress)
  {
    CUtilCheck.checkNotNull(aTID, "TID is null");
    mTID = aTID;
    mNamespaceAddress = aNamespaceAddress;
  }

  @Nullable
  public static CTargetAddress fromString(@Nullable String aStr) {
    if (CUtilString.isEmpty(aStr))
    {
      return null;
    }
    // the TID is everything before the first dot, the namespace address follows
    int pos = aStr.indexOf('.');
    // Without any dot no TID can be split off, so instead of null the result carries an invalid
    // TID and NID and an empty node id; "abc" gives such an address.
    if (pos < 0)
    {
      return new CTargetAddress(IId.INVALID, IId.INVALID, CNodeId.getEmpty());
    }
    CNamespaceAddress nsa = CNamespaceAddress.fromString(aStr.substring(pos+1));
    // A leading dot, as in ".rest", leaves no TID text, so the parsed namespace part is kept but
    // the TID is invalid.
    if (pos == 0)
    {
      return new CTargetAddress(IId.INVALID, nsa);
    }
    // For "7.ns" the TID text is "7", while "ns" has already gone to CNamespaceAddress.fromString.
    String tidString = aStr.substring(0, pos);
    IId tid = CIdFactory.fromObject(tidString);
    return new CTargetAddress(tid, nsa);
  }

  @NotNull
  public static CTargetAddress fromObject(@Nullable Object aTID, @Nullable Object aNID, @Nullable Object aNodeId) {
    IId tid = CIdFactory.fromObject(aTID);
    IId nid = CIdFactory.fromObject(aNID);
    CNodeId nodeId = CNodeId.fromObject(aNodeId);
    return new CTargetAddress(tid, nid, nodeId);
  }

  @NotNull
  public static CTargetAddress random() {
    // Random addresses always get an INT-type TID, whatever the namespace part draws.
    return new CTargetAddress(CIdFactory.randomOfType(EIdType.INT), CNamespaceAddress.random());
  }

  @Nullable
  public static CTargetAddress[] randomArray(int aSize, boolean aWithNullValues) {
    // A negative size gives null rather than an empty array, while 0 gives an empty array.
    if (aSize < 0)
    {
      return null;
    }
    int size = Math.min(aSize, MAX_RANDOM_ARRAY_SIZE);
    CTargetAddress[] array = new CTargetAddress[size];
    for (int i = 0; i < size; i++) {
        // roughly one element in RANDOM_NULL becomes null or the invalid address
        int r = CUtilRandom.getRandom().nextInt(RANDOM_NULL);
        if (r == 0) {
          if (aWithNullValues) {
            array[i] = null;
          }
          else {
            array[i] = INVALID;
          }
        }
        else {
            array[i] = random();
        }
    }
    return array;
  }

  @NotNull
  public static CTargetAddress getInvalidAddress() {
    return INVALID;
  }

  public static boolean hasValidTID(@Nullable CTargetAddress aAddress) {
    return aAddress != null && CIdFactory.isValid(aAddress.getTID());
  }

  public static void toStream(@NotNull DataOutput aStream, @Nullable CTargetAddress aValue) throws IOException {
    if (aValue == null)
    {
      aStream.writeBoolean(false);
    }
    else
    {
      // The flag is written first so that fromStream can tell a null value from a present one
      // before reading any id.
      aStream.writeBoolean(true);
      CIdFactory.toStream(aStream, aValue.mTID);
      CNamespaceAddress.toStream(aStream, aValue.mNamespaceAddress);
    }
  }

  @Nullable
  public static CTargetAddress fromStream(@NotNull DataInput aStream) throws IOException {
    boolean valid = aStream.readBoolean();
    if (valid)
    {
      IId tid = CIdFactory.fromStream(aStream, true);
      CNamespaceAddress na = CNamespaceAddress.fromStream(aStream);
      // If the flag was set but either part reads back as null, the whole address is returned as
      // null after both parts have been read.
      if (tid != null && na != null) {
        return new CTargetAddress(tid, na);
      }
    }
    return null;
  }

  @NotNull
  public static String valueToString(@Nullable CTargetAddress aValue) {
    if (aValue == null) {
      return "null";
    }
    return aValue.valueToString();
  }

  @NotNull
  public CNamespaceAddress getNamespaceAddress() {
    return mNamespaceAddress;
  }

  @NotNull
  public CTargetAddress changeNID(@Nullable IId aNID) {
    // A null NID is turned into a non-null id first, so the result never holds null; an equal NID
    // returns this unchanged.
    IId nid = CIdFactory.getNonNullId(aNID);
    if (!getNID().equals(nid)) {
      return new CTargetAddress(mTID, nid, getNodeAddress());
    }
    return this;
  }

  @NotNull
  public CTargetAddress changeNodeId(@Nullable CNodeId aNodeId) {
    CNodeId nodeId = CNodeId.getNonNullNodeId(aNodeId);
    if (!getNodeId().equals(nodeId)) {
      return new CTargetAddress(mTID, getNID(), nodeId, getSegmentId());
    }
    return this;
  }

  @NotNull
  public CTargetAddress changeNodeAddress(@Nullable CNodeAddress aNode) {
    CNodeAddress node = aNode == null ? CNodeAddress.EMPTY : aNode;
    if (!getNamespaceAddress().getNodeAddress().equals(node)) {
      return new CTargetAddress(mTID, getNID(), node);
    }
    return this;
  }

  @NotNull
  public CTargetAddress changeTID(@Nullable IId aTID) {
    IId tid = CIdFactory.getNonNullId(aTID);
    if (!mTID.equals(tid)) {
      return new CTargetAddress(tid, getNID(), getNodeAddress());
    }
    return this;
  }

  @Override
  public boolean equals(@Nullable Object aObject)
  {
    if (this == aObject)
    {
      return true;
    }

    if (aObject == null)
    {
      return false;
    }

    if (!(aObject instanceof CTargetAddress other))
    {
      return false;
    }

    // Equality is the same four-part comparison as match, so two addresses are equal when TID,
    // NID, node id and segment id all match.
    return match(other);
  }

  @NotNull
  public IId getNID() {
    return mNamespaceAddress.getNID();
  }

  @NotNull
  public CNodeId getNodeId() {
    return mNamespaceAddress.getNodeId();
  }

  @NotNull
  public CNodeAddress getNodeAddress() {
    return mNamespaceAddress.getNodeAddress();
  }

  @NotNull
  public CSegmentId getSegmentId() {
    return mNamespaceAddress.getSegmentId();
  }

  @NotNull
  public IId getTID(){
    return mTID;
  }

  @Override
  public int hashCode(){

    return Objects.hash(mTID, mNamespaceAddress);
  }

  public boolean isLocalNode() {
    return mNamespaceAddress.getNodeAddress().isLocalNode();
  }

  /**
   * Validity depends only on the TID; an address with an invalid NID or an empty node id still
   * counts as valid.
   */
  public boolean isValid() {
    return mTID.isValid();
  }

  public boolean match(@Nullable IId aTID) {
    return mTID.equals(aTID);
  }
  
  public boolean match(@Nullable IId aTID, @Nullable IId aNID, @Nullable CNodeId aNodeId, @Nullable CSegmentId aSegmentId) {
    CNamespaceAddress namespaceAddress = getNamespaceAddress();
    CNodeAddress nodeAddress = namespaceAddress.getNodeAddress();
    // All four checks must succeed; how the NID, node id and segment id are compared is left to
    // the namespace and node address matchers.
    return match(aTID) && namespaceAddress.matchNid(aNID) && nodeAddress.matchNodeId(aNodeId) && nodeAddress.matchSegmentId(aSegmentId);
  }

  public boolean match(@Nullable CTargetAddress aOther) {
    if (this == aOther) {
      return true;
    }
    else if (aOther == null) {
      return false;
    }
    return match(aOther.getTID(), aOther.getNID(), aOther.getNodeId(), aOther.getSegmentId());
  }

  public boolean matchNid(@Nullable IId aNID) {
    return mNamespaceAddress.matchNid(aNID);
  }

  @NotNull
  public String toNamespaceString() {
    return mNamespaceAddress.toNamespaceString();
  }

  @Override
  @NotNull
  public String toString() {
    // Joins each part's toString with dots, while valueToString below joins the valueToString
    // forms in the same order.
    return mTID.toString() + "." + getNID() + "." + getNodeId() + "." + getSegmentId();
  }

  @NotNull
  public String valueToString() {
    return mTID.valueToString() + "." + getNID().valueToString() + "." + getNodeId().valueToString() + "." + getSegmentId().valueToString();
  }

  /**
   * Returns a copy with empty node and segment ids replaced by the local ones,
   * or null if nothing had to be completed.
   */
  @Nullable
  public CTargetAddress getCompletedAddress() {
    // create records whether at least one part was filled in; only then is a new address built.
    boolean create = false;
    CNodeId nodeId = getNodeId();
    if (nodeId.isEmpty()) {
      nodeId = CNodeId.getLocal();
      create = true;
    }
    CSegmentId segmentId = getSegmentId();
    if (segmentId.isEmpty()) {
      segmentId = CSegmentId.getLocal();
      create = true;
    }
    // An address with node id N and an empty segment returns a copy holding N and the local
    // segment, while one with both parts set returns null.
    return create ? new CTargetAddress(mTID, getNID(), nodeId, segmentId) : null;
  }
}
