/*
 * Wraps a plain string as an id of type STRING. Equality, hashing and every text form come
 * straight from the wrapped value, and an empty value marks the id as invalid. When written to a
 * stream it emits its type byte and then the string.
 */
package de.renmevio.nyssr.id.string;

import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class CIdString implements IId {
  private final @NotNull String mValue;

  CIdString(final @NotNull String aID) {
    mValue = aID;
  }

  @Override
  public int compareTo(final @NotNull IId aOther) {
    // Ordering is handed to CIdFactory.compareTo with both ids rather than comparing the strings
    // here.
    return CIdFactory.compareTo(this, aOther);
  }

  @Override
  public boolean equals(final Object aO) {
    if (this == aO) {
      return true;
    }
    // Only another CIdString can be equal, so an id of a different type holding the same text is
    // not.
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }
    final CIdString cIdString = (CIdString) aO;
    return mValue.equals(cIdString.mValue);
  }

  public @NotNull String getString() {
    return mValue;
  }

  @Override
  public @NotNull EIdType getType() {
    return EIdType.STRING;
  }

  @Override
  public int hashCode() {
    return mValue.hashCode();
  }

  @Override
  public boolean isValid() {
    return !mValue.isEmpty();
  }

  @Override
  public @NotNull String toShortString() {
    return mValue;
  }

  @Override
  public void toStream(final @NotNull DataOutput aStream) throws IOException {
    // The type byte comes first. CIdStringFactory.fromStream reads only the string after it, so
    // that byte must already be consumed when the factory is called.
    final byte b = getType().getValue();
    aStream.writeByte(b);
    CUtilString.toStream(aStream, mValue);
  }

  @Override
  public String toString() {
    return mValue;
  }

  @Override
  public @NotNull String valueToString() {
    return mValue;
  }
}
