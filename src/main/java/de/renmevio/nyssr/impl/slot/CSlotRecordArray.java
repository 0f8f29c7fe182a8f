/*
 * Holds an array of CRecord as a RECORD_ARRAY slot and acts as the factory that builds such slots
 * from objects, JSON arrays and binary streams. The private constructor copies the incoming array,
 * so the slot keeps its own array while the records in it stay shared; copy goes further and
 * copies each record too. The binary form is a CPositiveInteger count followed by that many
 * records, and the JSON form is a CJsonArray with one entry per element. Null elements may sit in
 * the array: toStream leaves them out, and toJson writes an empty string in their place.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.util.CJsonRecordUtil;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.slot.ISlotFactory;
import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.CUtilObjectArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CSlotRecordArray implements ISlot, ISingleSlotTypeFactory {
  /**
   * Never null after construction, because both constructors replace a missing array with an empty
   * one.
   */
  private final CRecord[] mValue;


  public CSlotRecordArray() {
    mValue = new CRecord[0];
  }


  private CSlotRecordArray(CRecord[] aValue) {
    if (aValue == null) {
      mValue = new CRecord[0];
    } else {
      mValue = Arrays.copyOf(aValue, aValue.length);
    }
  }


  /**
   * A null value gives an empty array slot and a CRecord[] is copied into a new slot. Strings,
   * lists and any other type give null.
   */
  private CSlotRecordArray create(Object aValue) {
    CSlotRecordArray result = null;
    if (aValue == null) {
      result = new CSlotRecordArray();
    } else if (aValue instanceof CRecord[]) {
      result = new CSlotRecordArray((CRecord[]) aValue);
    } else if (aValue instanceof String) {
      result = null;
    } else if (aValue instanceof List) {
      result = null;
    }
    return result;
  }


  public @Nullable ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
    if (getType().equals(aType)) {
      return create(aValue);
    }
    return null;
  }


  @Override
  public @Nullable ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
    // Only a non-empty CJsonArray yields a slot. An empty array, any other value, or a missing
    // ISlotFactory returns null.
    if (aValue instanceof CJsonArray) {
      final CJsonArray arr = (CJsonArray) aValue;
      final List<Object> children = arr.getChildren();
      if (!children.isEmpty()) {
        ISlotFactory slotFactory = CServiceRegistry.getInstance().getService(ISlotFactory.class);
        if (slotFactory != null) {
          CRecord[] records = new CRecord[children.size()];
          int i = 0;
          for (Object child : children) {
            // Children are converted in JSON order, so index i of the result matches child i.
            // Whatever CJsonRecordUtil returns, including null, is stored as is.
            records[i] = CJsonRecordUtil.fromJson(child, aByteArrayStore, slotFactory);
            i++;
          }
          return new CSlotRecordArray(records);
        }
      }
    }
    return null;
  }


  @Override
  public boolean equals(Object aObj) {
    if (this == aObj)
      return true;
    if (aObj == null)
      return false;
    if (getClass() != aObj.getClass())
      return false;
    CSlotRecordArray other = (CSlotRecordArray) aObj;
    // Compares element by element with CRecord.equals, so two slots holding the same records in
    // the same order are equal even though their arrays are different objects.
    return Arrays.equals(mValue, other.mValue);
  }


  @Override
  public @NotNull Class<?> getClassOfProducedObject() {
    return CRecord[].class;
  }


  @Contract(" -> new")
  public @NotNull ISlot copy() {
    // Each element gets its own new CRecord, unlike getValue, which shares the records. A null
    // element stays null.
    final CRecord[] arr = new CRecord[mValue.length];
    for (int i = 0; i < mValue.length; ++i) {
      arr[i] = mValue[i] == null ? null : new CRecord(mValue[i]);
    }
    return new CSlotRecordArray(arr);
  }


  @Override
  public @NotNull CSlotType getType() {
    return CCommonSlotType.RECORD_ARRAY;
  }


  @Contract(pure = true)
  public @NotNull Object getValue() {
    // Returns a fresh array on each call, so a caller who changes it does not change the slot; the
    // records inside are the same objects.
    if (mValue == null) {
      return new CRecord[0];
    }
    return Arrays.copyOf(mValue, mValue.length);
  }


  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Arrays.hashCode combines the element hashes in order, which keeps it in step with the
    // Arrays.equals test in equals.
    result = prime * result + Arrays.hashCode(mValue);
    return result;
  }


  @Override
  public boolean isContentEqualTo(Object aValue) {
    // True only for the very same array object. getValue hands out copies, so such a copy is
    // compared by the Arrays.equals branch below.
    if (mValue == aValue) {
      return true;
    }
    if ((mValue != null) && (aValue != null) && (aValue instanceof CRecord[])) {
      CRecord[] bb = (CRecord[]) aValue;
      return Arrays.equals(mValue, bb);
    }
    return false;
  }


  @SuppressWarnings("resource")
  @Override
  public @Nullable ISlot readSlot(@NotNull DataInput aStream, @NotNull CSlotType aType) throws IOException {
    if (!getType().equals(aType)) {
      return null;
    }
    // A count of 0 returns an empty slot without reading further. Otherwise exactly len records
    // are read in order, and an IOException from CRecord.fromStream ends the read.
    final int len = CPositiveInteger.fromStream(aStream);
    if (len == 0) {
      return new CSlotRecordArray();
    }
    final List<CRecord> list = new ArrayList<>();
    for (int i = 0; i < len; ++i) {
      list.add(CRecord.fromStream(aStream));
    }
    return new CSlotRecordArray(list.toArray(new CRecord[0]));
  }


  @Override
  public void toStream(@NotNull DataOutput aStream) throws IOException {
    // Order is the count of non-null records first, then each such record, exactly as readSlot
    // reads them.
    int count = 0;
    for (CRecord element : mValue) {
      if (element != null) {
        count++;
      }
    }
    CPositiveInteger.toStream(aStream, count);
    for (CRecord element : mValue) {
      if (element != null) {
        element.toStream(aStream);
      }
    }
  }


  @Override
  public String toString() {
    return CUtilObjectArray.toString(mValue, 1000);
  }


  @Override
  public @NotNull String valueToString() {
    throw new UnsupportedOperationException();
  }

  @Override
  public @Nullable Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
    // An empty slot gives null rather than an empty JSON array, in line with fromJson, which turns
    // an empty array into null.
    if ((mValue != null) && (mValue.length > 0)) {
      final CJsonArray arr = new CJsonArray();
      for (final CRecord value : mValue) {
        if (value != null) {
          Object json = CJsonRecordUtil.toJson(value, aBinaries);
          arr.add(json);
        } else {
          // The empty string holds the place of a null element, so the JSON array has as many
          // entries as mValue.
          arr.add("");
        }
      }
      return arr;
    }
    return null;
  }

}
