/*
 * Holds a float array as a slot value and also serves as the factory that builds such slots from
 * plain objects, JSON and a binary stream. The no-arg constructor gives an instance with a null
 * array, and that instance can be used as the factory. Each factory entry point first compares the
 * requested type with FLOAT_ARRAY and returns null on a mismatch. Otherwise it converts the input
 * through CUtilFloatArray or CUtilFloat and wraps the result in the private constructor. Equality,
 * string forms and stream output all pass the held array to CUtilFloatArray.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilFloat;
import de.renmevio.nyssr.util.CUtilFloatArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotFloatArray implements ISlot, ISingleSlotTypeFactory
{
  /**
   * Null for an instance made by the no-arg constructor, or when CUtilFloatArray.copy returns
   * null; every method here passes it on as is rather than substituting an empty array.
   */
  private final float[] mValue;

  CSlotFloatArray()
  {
    mValue = null;
  }

  private CSlotFloatArray(final float @Nullable [] aValue)
  {
    mValue = CUtilFloatArray.copy(aValue);
  }

  /**
   * Dispatches on the runtime type: float[], String and List are converted. Null or any other type
   * yields a slot with a null array instead of failing.
   */
  private static @NotNull CSlotFloatArray create(final @Nullable Object aValue)
  {
    if (aValue instanceof float[] floats) {
      return new CSlotFloatArray(floats);
    }
    if (aValue instanceof String s) {
      return fromString(s);
    }
    if (aValue instanceof List<?> L) {
      return fromList(L);
    }

    return new CSlotFloatArray();
  }

  private static @NotNull CSlotFloatArray fromList(final @NotNull List<?> aList)
  {
    final float[] array = CUtilFloatArray.fromList(aList);
    return new CSlotFloatArray(array);
  }

  private static @NotNull CSlotFloatArray fromStream(final @NotNull DataInput aStream) throws IOException
  {
    final float[] array = CUtilFloatArray.fromStream(aStream);
    return new CSlotFloatArray(array);
  }

  private static @NotNull CSlotFloatArray fromString(final @NotNull String aValue)
  {
    final float[] array = CUtilFloatArray.fromString(aValue);
    return new CSlotFloatArray(array);
  }

  @Override
  public @Nullable ISlot fromObject(final @NotNull CSlotType aType, final @Nullable Object aValue)
  {
    if (getType().equals(aType)) {
      return create(aValue);
    }
    return null;
  }

  @Override
  public @Nullable ISlot fromJson(final @Nullable Object aValue, final @NotNull Map<Integer, byte[]> aByteArrayStore)
  {
    // Only a CJsonArray is accepted; anything else gives null. The target array is sized from
    // arr.size() before iterating, so that count must match the number of children. Each child
    // goes through CUtilFloat.fromObject with 0f passed as the fallback.
    if (aValue instanceof CJsonArray arr) {
      final var values = new float[arr.size()];
      int index = 0;
      for (final Object child : arr.getChildren()) {
        final float value = CUtilFloat.fromObject(child, 0f);
        values[index] = value;
        index++;
      }
      return new CSlotFloatArray(values);
    }
    return null;
  }

  @Override
  public boolean equals(final @Nullable Object aObj)
  {
    if (this == aObj) {
      return true;
    }
    if (aObj == null) {
      return false;
    }
    if (getClass() != aObj.getClass()) {
      return false;
    }
    final CSlotFloatArray other = (CSlotFloatArray) aObj;
    return CUtilFloatArray.isEqual(mValue, other.mValue);
  }

  @Override
  public @NotNull Class<?> getClassOfProducedObject()
  {
    return float[].class;
  }

  @Override
  public @NotNull ISlot copy()
  {
    final float[] value = CUtilFloatArray.copy(mValue);
    return new CSlotFloatArray(value);
  }

  @Override
  public @NotNull CSlotType getType()
  {
    return CCommonSlotType.FLOAT_ARRAY;
  }

  @Override
  public @Nullable Object getValue()
  {
    return mValue;
  }

  @Override
  public int hashCode()
  {
    // Arrays.hashCode returns 0 for a null array, so all null-valued slots hash alike.
    return Arrays.hashCode(mValue);
  }

  @Override
  public boolean isContentEqualTo(final @Nullable Object aValue)
  {
    // The identity test also covers both sides being null. After it, one null side or a value that
    // is not a float[] counts as unequal.
    if (mValue == aValue) {
      return true;
    }
    if (mValue == null || aValue == null) {
      return false;
    }
    if (!(aValue instanceof float[] floats)) {
      return false;
    }
    return CUtilFloatArray.isEqual(mValue, floats);
  }

  @Override
  public @Nullable ISlot readSlot(final @NotNull DataInput aStream, final @NotNull CSlotType aType) throws IOException
  {
    // On a type mismatch nothing is read, so the stream position is left unchanged for another
    // reader.
    if (getType().equals(aType)) {
      return fromStream(aStream);
    } else {
      return null;
    }
  }

  @Override
  public void toStream(final @NotNull DataOutput aStream) throws IOException
  {
    CUtilFloatArray.toStream(aStream, mValue);
  }

  @Override
  public @NotNull String toString()
  {
    return CUtilFloatArray.toString(mValue, ',', 1000);
  }

  @Override
  public @NotNull String valueToString()
  {
    return CUtilFloatArray.toString(mValue, ',', 0);
  }

  @Override
  public @Nullable Object toJson(final @NotNull Map<Integer, byte[]> aBinaries)
  {
    // A null or empty array both produce null. Writing an empty slot to JSON and reading it back
    // through fromJson therefore gives null, not an empty slot.
    if (mValue != null && mValue.length > 0) {
      final CJsonArray arr = new CJsonArray();
      for (final float value : mValue) {
        arr.add(value);
      }
      return arr;
    } else {
      return null;
    }
  }
}
