/*
 * Holds a nullable CStringProperties as a slot and serves as the factory for STRING_PROPERTIES
 * slots built from plain objects, JSON and binary streams. Unlike the array slots, the constructor
 * keeps the passed properties instance as is; copy creates a new one through new
 * CStringProperties(mValue). The binary form is a presence flag followed by the properties' own
 * stream encoding, and toStream and fromStream must stay in step on that flag. The JSON form is an
 * array with one entry per key, converted through CUtilJsonStringProperty.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonStringProperty;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.properties.CStringProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CSlotStringProperties implements ISlot, ISingleSlotTypeFactory {
  /**
   * Used only to report input that create could not parse.
   */
  private static final ILogger LOG = CLoggerFactory.getLogger(CSlotStringProperties.class);
  private final CStringProperties mValue;
  public CSlotStringProperties() {
    mValue = null;
  }
  private CSlotStringProperties(final CStringProperties aValue) {
    mValue = aValue;
  }
  @SuppressWarnings("unchecked")
  private static CSlotStringProperties create(final Object aValue) {
    CSlotStringProperties result = null;
    if (aValue == null) {
      result = new CSlotStringProperties();
    } else if (aValue instanceof CStringProperties) {
      result = new CSlotStringProperties((CStringProperties) aValue);
    } else if (aValue instanceof String) {
      try {
        final CStringProperties sps = CStringProperties.fromStringArrayString((String) aValue);
        result = new CSlotStringProperties(sps);
      } catch (final Exception e) {
        LOG.error("Error creating StringProperties from {}", aValue);
      }
    } else if (aValue instanceof List<?>) {
      try {
        final CStringProperties sp = CStringProperties.fromList((List) aValue);
        result = new CSlotStringProperties(sp);
      } catch (final CException e) {
        LOG.error("Error creating StringProperties from {}", aValue);
      }
    }
    return result;
  }
  @Contract("_ -> new")
  private static @NotNull CSlotStringProperties fromStream(@NotNull final DataInput aStream) throws IOException {
    // Reads the flag that toStream writes first; false means no properties follow and the slot
    // stays empty.
    final boolean exist = aStream.readBoolean();
    if (!exist) {
      return new CSlotStringProperties();
    }
    final CStringProperties value = CStringProperties.fromStream(aStream);
    return new CSlotStringProperties(value);
  }
  @Override
  public boolean equals(final Object aO) {
    if (this == aO) {
      return true;
    }
    if ((aO == null) || (getClass() != aO.getClass())) {
      return false;
    }
    final CSlotStringProperties that = (CSlotStringProperties) aO;
    return Objects.equals(mValue, that.mValue);
  }
  @Override
  public int hashCode() {
    return Objects.hash(mValue);
  }
  @Override
  public @Nullable ISlot fromObject(@NotNull final CSlotType aType, @Nullable final Object aValue) {
    if (getType().equals(aType)) {
      return create(aValue);
    }
    return null;
  }
  @Override
  public @Nullable ISlot fromJson(@Nullable final Object aValue, @NotNull final Map<Integer, byte[]> aByteArrayStore) {
    // Requires a non-empty CJsonArray, so an empty array and a non-array both give null. This
    // mirrors toJson, which emits null for null or empty properties.
    if (aValue instanceof CJsonArray arr && (arr.size() > 0)) {
      final CStringProperties sp = new CStringProperties();
      int i = 0;
      for (final Object child : arr.getChildren()) {
        final CStringProperty p = CUtilJsonStringProperty.fromJson(child);
        // Children that CUtilJsonStringProperty.fromJson turns into null are skipped instead of
        // stored.
        if (p != null) {
          sp.put(p);
        }
      }
      return new CSlotStringProperties(sp);
    }
    return null;
  }
  @Override
  public @NotNull Class<?> getClassOfProducedObject() {
    return CStringProperties.class;
  }
  @Override
  public @NotNull ISlot copy() {
    final CStringProperties sps = new CStringProperties(mValue);
    return new CSlotStringProperties(sps);
  }
  @Override
  public @NotNull CSlotType getType() {
    return CCommonSlotType.STRING_PROPERTIES;
  }
  @Override
  public Object getValue() {
    return mValue;
  }
  @Override
  public boolean isContentEqualTo(final Object aValue) {
    // A null argument matches only an empty slot. Otherwise CStringProperties.equals decides, and
    // an empty slot never matches a non-null value.
    if (aValue == null) {
      return (mValue == null);
    }
    if (mValue != null) {
      return mValue.equals(aValue);
    }
    return false;
  }
  @Override
  public @Nullable ISlot readSlot(@NotNull final DataInput aStream, @NotNull final CSlotType aType) throws IOException {
    if (getType().equals(aType)) {
      return fromStream(aStream);
    }
    return null;
  }
  @Override
  public void toStream(@NotNull final DataOutput aStream) throws IOException {
    if (mValue == null) {
      aStream.writeBoolean(false);
    } else {
      aStream.writeBoolean(true);
      mValue.toStream(aStream);
    }
  }
  @Override
  public String toString() {
    return mValue == null ? "null" : mValue.toString();
  }
  @Override
  public @NotNull String valueToString() {
    if (mValue != null) {
      return mValue.valueToString();
    }
    return "";
  }
  @Override
  public @Nullable Object toJson(@NotNull final Map<Integer, byte[]> aBinaries) {
    if ((mValue != null) && (mValue.size() > 0)) {
      final CJsonArray arr = new CJsonArray();
      // Each key becomes one CStringProperty holding its current value, so properties {a=1, b=2}
      // become a two-element JSON array.
      for (final String key : mValue.getKeys()) {
        final String value = mValue.get(key);
        final CStringProperty p = new CStringProperty(key, value);
        arr.add(CUtilJsonStringProperty.toJson(p));
      }
      return arr;
    }
    return null;
  }
}
