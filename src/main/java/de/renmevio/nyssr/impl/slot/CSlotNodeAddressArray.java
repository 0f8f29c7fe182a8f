/*
 * Holds an array of node addresses as a NODE_ADDRESS_ARRAY slot and also acts as the factory that
 * builds such slots. Every non-empty instance is built by the private constructor, which stores
 * what CUtilNodeAddressArray.copy returns. Arrays, strings, lists, binary streams and JSON arrays
 * can all come in. Values leave through toStream, toJson and the CUtilNodeAddressArray string
 * helpers. The typed entry points return null for any other slot type.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CUtilNodeAddressArray;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotNodeAddressArray implements
                                  ISlot,
                                  ISingleSlotTypeFactory
{
  /**
   * Null marks an empty slot made by the no-arg constructor; this is distinct from a zero-length
   * array.
   */
  private final CNodeAddress[] mValue;
  
  CSlotNodeAddressArray()
  {
    mValue = null;
  }

  /**
   * Stores the result of CUtilNodeAddressArray.copy for the argument, not the argument itself.
   */
  private CSlotNodeAddressArray(CNodeAddress[] aValue)
  {
    mValue = CUtilNodeAddressArray.copy(aValue);
  }
  
  /**
   * Dispatches on the runtime type of the input. Any type not handled gives an empty slot, never
   * null.
   */
  @NotNull
  private static CSlotNodeAddressArray create(@Nullable Object aValue)
  {
    if(aValue instanceof CNodeAddress[] == true)
    {
      return new CSlotNodeAddressArray((CNodeAddress[])aValue);
    }
    if(aValue instanceof String)
    {
      return fromString((String)aValue);
    }
    if(aValue instanceof List)
    {
      return fromList((List<?>)aValue);
    }
    
    return new CSlotNodeAddressArray();
  }
  
  @NotNull
  private static CSlotNodeAddressArray fromList(@NotNull List<?> aValue)
  {
    if(aValue.isEmpty() == true)
    {
      // Only a truly empty list gives the null-array slot. A list whose elements are all skipped
      // gives a zero-length array instead.
      return new CSlotNodeAddressArray();
    }
    else {
      List<CNodeAddress> list = new ArrayList<>();
      for(Object v : aValue)
      {
        // Null elements and unknown types are dropped silently, and nested arrays are flattened.
        // For example, [a, [b, c], "x", 7, null] yields a, b, c and the address parsed from "x":
        // four entries.
        if(v != null)
        {
          if(v instanceof CNodeAddress == true)
          {
            list.add((CNodeAddress)v);
            continue;
          }
          if(v instanceof CNodeAddress[] == true)
          {
            list.addAll(Arrays.asList((CNodeAddress[])v));
            continue;
          }
          if(v instanceof String == true)
          {
            CNodeAddress ta = CNodeAddress.fromString((String)v);
            list.add(ta);
          }
        }
      }

      // Copies in list order, so the slot keeps the input order.
      CNodeAddress[] arr = new CNodeAddress[list.size()];
      int pos = 0;
      for(CNodeAddress element : list)
      {
        arr[pos] = element;
        ++pos;
      }
      return new CSlotNodeAddressArray(arr);
    }
  }

  @NotNull
  private static CSlotNodeAddressArray fromStream(@NotNull DataInput aStream) throws
                                                                              IOException
  {
    final CNodeAddress[] value = CUtilNodeAddressArray.fromStream(aStream);
    return new CSlotNodeAddressArray(value);
  }

  @NotNull
  private static CSlotNodeAddressArray fromString(@NotNull String aValue)
  {
    final CNodeAddress[] value = CUtilNodeAddressArray.fromString(aValue);
    return new CSlotNodeAddressArray(value);
  }

  @Nullable
  @Override
  public ISlot fromObject(@NotNull CSlotType aType,
                          @Nullable Object aValue)
  {
    if(getType().equals(aType) == true)
    {
      return create(aValue);
    }
    return null;
  }
  
  @Nullable
  @Override
  public ISlot fromJson(@Nullable Object aValue,
                        @NotNull Map<Integer, byte[]> aByteArrayStore)
  {
    if(aValue instanceof CJsonArray)
    {
      // Keeps positions: the result has exactly arr.size() entries. A child that is not a string
      // accepted by CUtilString.isValid becomes a null entry, and toJson in turn writes null
      // entries as empty strings.
      final CJsonArray arr = (CJsonArray)aValue;
      CNodeAddress[] values = new CNodeAddress[arr.size()];
      int i = 0;
      for(Object o : arr.getChildren())
      {
        if((o instanceof String) && (CUtilString.isValid((String)o) == true))
        {
          values[i++] = CNodeAddress.fromString((String)o);
        }
        else {
          values[i++] = null;
        }
      }
      return new CSlotNodeAddressArray(values);
    }
    return null;
  }
  
  @Override
  public boolean equals(@Nullable Object aObj)
  {
    if(this == aObj)
      return true;
    if(aObj == null)
      return false;
    if(getClass() != aObj.getClass())
      return false;
    final CSlotNodeAddressArray other = (CSlotNodeAddressArray)aObj;

    // Compares element by element with equals; two empty slots, both holding null, are equal.
    return Arrays.equals(mValue, other.mValue);
  }
  
  @NotNull
  @Override
  public Class<?> getClassOfProducedObject()
  {
    return CNodeAddress[].class;
  }
  
  @Override
  @NotNull
  public ISlot copy()
  {
    // Unlike the single-address slot, this builds a new slot, which runs the array through the
    // constructor again.
    return new CSlotNodeAddressArray(mValue);
  }
  
  @Override
  @NotNull
  public CSlotType getType()
  {
    return CCommonSlotType.NODE_ADDRESS_ARRAY;
  }

  @Nullable
  @Override
  public Object getValue()
  {
    return mValue;
  }

  @Override
  public int hashCode()
  {
    // Uses the same element-wise view as equals, so equal slots hash alike.
    return Arrays.hashCode(mValue);
  }
  
  @Override
  public boolean isContentEqualTo(@Nullable Object aValue)
  {
    // The identity check also covers the case where both are null. Any non-array value gives
    // false.
    if(mValue == aValue)
    {
      return true;
    }
    if((mValue == null) || (aValue == null))
    {
      return false;
    }
    if(aValue instanceof CNodeAddress[])
    {
      CNodeAddress[] bb = (CNodeAddress[])aValue;
      return Arrays.equals(mValue,
                           bb);
    }
    return false;
  }
  
  @Nullable
  @Override
  public ISlot readSlot(@NotNull DataInput aStream,
                        @NotNull CSlotType aType) throws IOException
  {
    if(getType().equals(aType) == true)
    {
      return fromStream(aStream);
    }
    return null;
  }

  @Override
  public void toStream(@NotNull DataOutput aStream) throws IOException
  {
    CUtilNodeAddressArray.toStream(aStream, 
                                   mValue);
  }

  @Override
  public String toString()
  {
    return CUtilNodeAddressArray.toString(mValue);
  }
  
  @Override
  @NotNull
  public String valueToString()
  {
    return CUtilNodeAddressArray.valueToString(mValue);
  }
  
  @Nullable
  @Override
  public Object toJson(@NotNull Map<Integer, byte[]> aBinaries)
  {
    // An empty slot and a zero-length array both produce no JSON value. Null entries are written
    // as "" so that positions are kept.
    if((mValue != null) && (mValue.length > 0))
    {
      final CJsonArray arr = new CJsonArray();

      for(CNodeAddress v : mValue)
      {
        arr.add((v == null) ? "" : v.valueToString());
      }

      return arr;
    }
    return null;
  }
}
