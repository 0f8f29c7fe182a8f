/*
 * Wraps a UUID as an id of type UUID. A null UUID is replaced by CUtilUuid.UUID_INVALID and marked
 * invalid, and the hash is fixed at construction. The long and short text forms are built lazily
 * on first use and cached, and both are reported as empty when CUtilUuid.isValid rejects the
 * value.
 */
package de.renmevio.nyssr.id.uuid;

import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.util.CUtilUuid;

import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CIdUuid implements IId {
  /**
   * The canonical UUID text has 36 characters, so cutting at 30 keeps the last six as the short
   * form.
   */
  private static final int                  MAX_LEN = 30;
  private final        UUID                 mValue;
  private final        int                  mHashCode;
  private final        boolean              mValid;
  private              String               mLongString;
  private              String               mShortString;

  CIdUuid() {
    mValue = UUID.randomUUID();
    mValid = true;
    // The hash depends only on the UUID, matching equals, which compares only the UUID.
    mHashCode = 911 + mValue.hashCode();
  }

  CIdUuid(final @Nullable UUID aID) {
    if (aID == null) {
      mValue = CUtilUuid.UUID_INVALID;
      mValid = false;
    } else {
      mValue = aID;
      // An empty UUID is kept as the value but marks the id invalid.
      mValid = !CUtilUuid.isEmpty(mValue);
    }

    mHashCode = 911 + mValue.hashCode();
  }

  @Override
  public int compareTo(final @NotNull IId aOther) {
    return CIdFactory.compareTo(this, aOther);
  }

  private void createStrings() {
    // Both strings are set together, so a null long string means neither has been built yet.
    if (mLongString == null) {
      mLongString = mValue.toString();
      mShortString = mLongString.substring(MAX_LEN);
    }
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final CIdUuid other = (CIdUuid) obj;

    return mValue.equals(other.mValue);
  }

  @Override
  public @NotNull EIdType getType() {
    return EIdType.UUID;
  }

  public UUID getUUID() {
    return mValue;
  }

  @Override
  public int hashCode() {
    createStrings();

    return mHashCode;
  }

  @Override
  public boolean isValid() {
    return mValid;
  }

  @Override
  public @NotNull String toShortString() {
    createStrings();

    return CUtilUuid.isValid(mValue) ? mShortString : "";
  }

  @Override
  public void toStream(final @NotNull DataOutput aStream) throws IOException {
    final byte b = getType().getValue();
    aStream.writeByte(b);

    CUtilUuid.nonNullToStream(aStream, mValue);
  }

  @Override
  public String toString() {
    createStrings();

    return mShortString;
  }

  @Override
  public @NotNull String valueToString() {
    createStrings();

    return CUtilUuid.isValid(mValue) ? mLongString : "";
  }
}
