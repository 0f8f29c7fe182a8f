/*
 * Holds an array of IDigest values as a slot value and also serves as the factory for HASH_ARRAY
 * slots. It accepts a digest array, a String split by CUtilStringArray, a List mixing digests,
 * digest arrays and strings, a JSON array, or a binary stream. Null and unparseable entries in
 * lists, strings and JSON are dropped, so the result can be shorter than the input. The binary
 * form is a CPositiveInteger length followed by each digest's own stream form, read in the same
 * order. The JSON form is an array, or null when the slot is empty.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonHash;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.hash.CHashFactory;
import de.renmevio.nyssr.util.hash.IDigest;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotHashArray implements ISlot, ISingleSlotTypeFactory
{
  /**
   * The array reference itself is never null: each constructor assigns either a new zero-length
   * array or a new array built by copy.
   */
  private final @NotNull IDigest @NotNull [] mValue;

  CSlotHashArray()
  {
    mValue = new IDigest[0];
  }

  private CSlotHashArray(final IDigest[] aValue)
  {
    mValue = copy(aValue);
  }

  /**
   * Inputs other than IDigest[], String and List, including null, give an empty slot.
   */
  private static @NotNull CSlotHashArray fromObject(final @Nullable Object aValue)
  {
    if (aValue instanceof IDigest[]) {
      return new CSlotHashArray((IDigest[]) aValue);
    }

    if (aValue instanceof String) {
      return fromString((String) aValue);
    }

    if (aValue instanceof List) {
      return fromList((List<?>) aValue);
    }

    return new CSlotHashArray();
  }

  /**
   * Entries are flattened into one list. For example, [d1, {d2, d3}, null, "x", 7] gives d1, d2,
   * d3 and the digest parsed from "x" if that parse is non-null. The null entry is skipped and the
   * Integer is ignored.
   */
  private static @NotNull CSlotHashArray fromList(final @NotNull List<?> aValue)
  {

    if (aValue.isEmpty()) {
      return new CSlotHashArray();
    }

    final List<IDigest> list = new ArrayList<>();
    for (final Object element : aValue) {
      if (element == null) {
        continue;
      }
      if (element instanceof IDigest) {
        list.add((IDigest) element);
      }
      else if (element instanceof IDigest[]) {
        Collections.addAll(list, (IDigest[]) element);
      }
      else if (element instanceof String) {
        final IDigest digest = CHashFactory.fromString((String) element);
        if (digest != null) {
          list.add(digest);
        }
      }
    }

    final IDigest[] arr = new IDigest[list.size()];
    int pos = 0;
    for (final IDigest element : list) {
      arr[pos] = element;
      pos++;
    }
    return new CSlotHashArray(arr);
  }

  @Contract("_ -> new")
  private static @NotNull CSlotHashArray fromStream(final @NotNull DataInput aStream) throws IOException
  {
    // A negative length is clamped to 0, which yields an empty slot without reading any digests.
    // Otherwise exactly len digests are read and appended as CHashFactory.fromStream returns them.
    int len = CPositiveInteger.fromStream(aStream);
    if (len < 0) {
      len = 0;
    }
    final List<IDigest> list = new ArrayList<>();
    for (int i = 0; i < len; i++) {
      list.add(CHashFactory.fromStream(aStream));
    }
    final IDigest[] value = list.toArray(new IDigest[0]);
    return new CSlotHashArray(value);
  }

  @Contract("_ -> new")
  private static @NotNull CSlotHashArray fromString(final @NotNull String aValue)
  {

    // If the splitter returns null or no parts, the result is an empty slot.
    final String[] result = CUtilStringArray.fromString(aValue);
    if (result == null || result.length == 0) {
      return new CSlotHashArray();
    }
    final List<IDigest> value = new ArrayList<>();
    for (int i = 0; i < result.length; i++) {
      // As in fromList, parts that parse to null are dropped.
      final IDigest digest = CHashFactory.fromString(result[i]);
      if (digest != null) {
        value.add(digest);
      }
    }
    return new CSlotHashArray(value.toArray(new IDigest[0]));
  }

  /**
   * The result is always a new array, so later writes to the caller's array do not reach the slot.
   * The digests themselves are shared, unlike CSlotHash, which calls copy on its digest.
   */
  private static @NotNull IDigest @NotNull [] copy(final @Nullable IDigest[] aValue)
  {
    final ArrayList<IDigest> list = new ArrayList<IDigest>(Arrays.asList(aValue));
    if (list.isEmpty()) {
      return new IDigest[0];
    }
    return list.toArray(new IDigest[0]);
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
    // Any value other than a CJsonArray gives null, not an empty slot.
    if (aValue instanceof CJsonArray arr) {
      final List<IDigest> values = new ArrayList<>();
      for (final Object child : arr.getChildren()) {
        // JSON children that yield no digest are skipped.
        final IDigest digest = CUtilJsonHash.fromJson(child, aByteArrayStore);
        if (digest != null) {
          values.add(digest);
        }
      }
      return new CSlotHashArray(values.toArray(new IDigest[0]));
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
    final CSlotHashArray other = (CSlotHashArray) aObj;
    // Arrays.equals compares the arrays element by element using each digest's equals, so order
    // matters.
    return Arrays.equals(mValue, other.mValue);
  }

  @Override
  public @NotNull Class<?> getClassOfProducedObject()
  {
    return IDigest[].class;
  }

  @Override
  public @NotNull ISlot copy()
  {
    // Returns a new slot holding its own copy of the array.
    return new CSlotHashArray(mValue);
  }

  @Override
  public @NotNull CSlotType getType()
  {
    return CCommonSlotType.HASH_ARRAY;
  }

  @Override
  public @NotNull Object getValue()
  {
    return mValue;
  }

  @Override
  public int hashCode()
  {
    return Arrays.hashCode(mValue);
  }

  @Override
  public boolean isContentEqualTo(final @Nullable Object aValue)
  {
    if (mValue == aValue) {
      return true;
    }
    // Only a digest array with the same elements in the same order matches; a List or String value
    // never does.
    return aValue instanceof IDigest[] other && Arrays.equals(mValue, other);
  }

  @Override
  public @Nullable ISlot readSlot(final @NotNull DataInput aStream, final @NotNull CSlotType aType) throws IOException
  {
    if (getType().equals(aType)) {
      return fromStream(aStream);
    }
    return null;
  }

  @Override
  public void toStream(final @NotNull DataOutput aStream) throws IOException
  {
    // The length prefix must come first, because fromStream reads it to know how many digests
    // follow.
    CPositiveInteger.toStream(aStream, mValue.length);
    for (final IDigest element : mValue) {
      element.toStream(aStream);
    }
  }

  @Override
  public @NotNull String toString()
  {
    return Arrays.toString(mValue);
  }

  @Override
  @Contract(pure = true)
  public @NotNull String valueToString()
  {
    return Arrays.toString(mValue);
  }

  @Override
  public @Nullable Object toJson(final @NotNull Map<Integer, byte[]> aBinaries)
  {
    // An empty array gives null. An empty slot written to JSON therefore comes back from fromJson
    // as null rather than as an empty slot.
    if (mValue != null && mValue.length > 0) {
      final CJsonArray arr = new CJsonArray();
      for (final IDigest i : mValue) {
        final Object o = CUtilJsonHash.toJson(i, aBinaries);
        // entries without a JSON form are written as false
        arr.add(o == null ? Boolean.FALSE : o);
      }
      return arr;
    }
    else {
      return null;
    }
  }
}
