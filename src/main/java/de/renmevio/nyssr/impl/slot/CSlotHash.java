/*
 * Holds a single IDigest as a slot value and also acts as the factory for HASH slots from objects,
 * JSON and a binary stream. Neither constructor leaves the field null; each substitutes
 * CHashFactory.createEmpty() when no digest is given. Parsing is delegated to CHashFactory, JSON
 * conversion to CUtilJsonHash, and output to the digest's own toStream and toString. Because
 * copy() returns this, copies share one instance and its digest.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.jsonio.basic.CUtilJsonHash;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.hash.CHash;
import de.renmevio.nyssr.util.hash.CHashFactory;
import de.renmevio.nyssr.util.hash.IDigest;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotHash implements ISlot, ISingleSlotTypeFactory
{
  private final @NotNull IDigest mValue;

  CSlotHash()
  {
    mValue = CHashFactory.createEmpty();
  }

  /**
   * A null digest, for example from a failed parse, becomes an empty digest. Otherwise the slot
   * stores the result of aValue.copy() rather than the caller's reference.
   */
  private CSlotHash(final @Nullable IDigest aValue)
  {
    if (aValue == null) {
      mValue = CHashFactory.createEmpty();
    }
    else {
      mValue = aValue.copy();
    }
  }

  /**
   * This one-argument overload does the dispatch behind the typed fromObject. Types other than
   * IDigest, String and List, including null, give a slot holding an empty digest.
   */
  private static @NotNull CSlotHash fromObject(final @Nullable Object aValue)
  {
    if (aValue instanceof IDigest) {
      return new CSlotHash((IDigest) aValue);
    }

    if (aValue instanceof String) {
      return fromString((String) aValue);
    }

    if (aValue instanceof List) {
      return fromList((List<?>) aValue);
    }

    return new CSlotHash();
  }

  private static @NotNull CSlotHash fromList(final @NotNull List<?> aValue)
  {
    final IDigest value = CHashFactory.fromList(aValue);
    return new CSlotHash(value);
  }

  private static @NotNull CSlotHash fromStream(final @NotNull DataInput aStream) throws IOException
  {
    final IDigest value = CHashFactory.fromStream(aStream);
    return new CSlotHash(value);
  }

  private static @NotNull CSlotHash fromString(final @NotNull String aValue)
  {
    final IDigest value = CHashFactory.fromString(aValue);
    return new CSlotHash(value);
  }

  @Override
  public @Nullable ISlot fromObject(final @NotNull CSlotType aType, final @Nullable Object aValue)
  {
    if (getType().equals(aType)) {
      return fromObject(aValue);
    }
    return null;
  }

  @Override
  public @Nullable ISlot fromJson(final @Nullable Object aValue, final @NotNull Map<Integer, byte[]> aByteArrayStore)
  {
    // No type check happens here. Any input that CUtilJsonHash turns into a non-null hash becomes
    // a slot, and a null result is returned as null.
    final CHash hash = CUtilJsonHash.fromJson(aValue, aByteArrayStore);
    return hash == null ? null : new CSlotHash(hash);
  }

  @Override
  public @NotNull Class<?> getClassOfProducedObject()
  {
    return IDigest.class;
  }

  @Override
  public boolean equals(final @Nullable Object aOther)
  {
    if (this == aOther) {
      return true;
    }
    if (aOther == null || getClass() != aOther.getClass()) {
      return false;
    }
    final CSlotHash cSlotHash = (CSlotHash) aOther;
    return Objects.equals(mValue, cSlotHash.mValue);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(mValue);
  }

  @Override
  public @NotNull ISlot copy()
  {
    // Returns this same instance; the digest it shares is also the object getValue hands out.
    return this;
  }

  @Override
  public @NotNull CSlotType getType()
  {
    return CCommonSlotType.HASH;
  }

  @Override
  public @NotNull Object getValue()
  {
    return mValue;
  }

  @Override
  public boolean isContentEqualTo(final @Nullable Object aValue)
  {
    // Passes aValue unconverted to the digest's equals.
    return mValue.equals(aValue);
  }

  @Override
  public @Nullable ISlot readSlot(final @NotNull DataInput aStream, final @NotNull CSlotType aType) throws IOException
  {
    // A type mismatch returns null without reading from the stream.
    if (getType().equals(aType)) {
      return fromStream(aStream);
    }
    return null;
  }

  @Override
  public void toStream(final @NotNull DataOutput aStream) throws IOException
  {
    // The digest writes itself here, and fromStream reads it back with CHashFactory.fromStream, so
    // the two formats must stay in step.
    mValue.toStream(aStream);
  }

  @Override
  public @NotNull String toString()
  {
    return mValue.toString();
  }

  @Override
  public @NotNull String valueToString()
  {
    return mValue.toString();
  }

  @Override
  public @Nullable Object toJson(final @NotNull Map<Integer, byte[]> aBinaries)
  {
    return CUtilJsonHash.toJson(mValue, aBinaries);
  }
}
