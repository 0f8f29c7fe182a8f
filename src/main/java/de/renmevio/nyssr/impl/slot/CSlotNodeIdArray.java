/*
 * Holds an array of node ids as a NODE_ID_ARRAY slot and also acts as the factory for that type.
 * Conversion from lists, strings and streams, plus equality and text output, are delegated to
 * CUtilNodeIdArray; hashCode and debug text use other helpers. Every instance except the empty one
 * is built by the private constructor, which stores what CUtilNodeIdArray.copy returns. The typed
 * entry points return null when the requested type is not NODE_ID_ARRAY.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CUtilNodeIdArray;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilObjectArray;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotNodeIdArray implements ISlot,
                                        ISingleSlotTypeFactory
{
  /**
   * Null marks an empty slot from the no-arg constructor.
   */
  private final CNodeId[] mValue;

  CSlotNodeIdArray()
  {
    mValue = null;
  }

  /**
   * Stores the result of CUtilNodeIdArray.copy, not the caller's array reference.
   */
  private CSlotNodeIdArray(CNodeId @Nullable [] aValue)
  {
    mValue = CUtilNodeIdArray.copy(aValue);
  }

  /**
   * Dispatches on the runtime type of the input; any other type gives an empty slot rather than
   * null.
   */
  @NotNull
  private static CSlotNodeIdArray fromObject(@Nullable Object aValue)
  {
    if(aValue instanceof CNodeId[] == true)
    {
      return new CSlotNodeIdArray((CNodeId[])aValue);
    }
    if(aValue instanceof String)
    {
      return fromString((String)aValue);
    }
    if(aValue instanceof List)
    {
      return fromList((List<?>)aValue);
    }
    
    return new CSlotNodeIdArray();
  }

  @NotNull
  private static CSlotNodeIdArray fromList(@NotNull List<?> aList)
  {
    // There is no empty-list check here. What an empty list becomes is left to
    // CUtilNodeIdArray.fromList.
    final CNodeId[] array = CUtilNodeIdArray.fromList(aList);
    return new CSlotNodeIdArray(array);
  }
  
  @NotNull
  private static CSlotNodeIdArray fromStream(@NotNull DataInput aStream) throws
                                                                         IOException
  {
    final CNodeId[] array = CUtilNodeIdArray.fromStream(aStream);
    return new CSlotNodeIdArray(array);
  }
  
  @NotNull
  private static CSlotNodeIdArray fromString(@NotNull String aString)
  {
    final CNodeId[] array = CUtilNodeIdArray.fromString(aString);
    return new CSlotNodeIdArray(array);
  }

  @Nullable
  @Override
  public ISlot fromObject(@NotNull CSlotType aType, 
                          @Nullable Object aValue)
  {
    if(getType().equals(aType) == true)
    {
      return fromObject(aValue);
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
      final CJsonArray arr = (CJsonArray)aValue;
      // Sizes the result to the JSON array so that positions are kept.
      CNodeId[] values = new CNodeId[arr.size()];
      int i = 0;
      for(Object o : arr.getChildren())
      {
        if((o instanceof String) && (CUtilString.isValid((String)o) == true))
        {
          final String s = (String)o;
          values[i] = CNodeId.fromObject(s);
        }
        else
        {
          values[i] = null;
        }
        // The index advances for every child, rejected ones included, so ["a", 3] becomes the id
        // parsed from "a" followed by null.
        ++i;
      }
      return new CSlotNodeIdArray(values);
    }
    return null;
  }

  @Override
  public boolean equals(@Nullable Object aObj)
  {
    if (this == aObj)
      return true;
    if (aObj == null)
      return false;
    if (getClass() != aObj.getClass())
      return false;
    final CSlotNodeIdArray other = (CSlotNodeIdArray)aObj;

    // Equality uses CUtilNodeIdArray.isEqual, and isContentEqualTo uses the same helper.
    return CUtilNodeIdArray.isEqual(mValue,
                                    other.mValue);
  }

  @NotNull
  @Override
  public Class<?> getClassOfProducedObject()
  {
    return CNodeId[].class;
  }
  
  @Override
  @NotNull
  public ISlot copy()
  {
    return new CSlotNodeIdArray(mValue);
  }
  
  @Override
  @NotNull
  public CSlotType getType()
  {
    return CCommonSlotType.NODE_ID_ARRAY;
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
    // The hash is computed element by element with Arrays.hashCode.
    return Arrays.hashCode(mValue);
  }

  @Override
  public boolean isContentEqualTo(@Nullable Object aValue)
  {
    // The identity check covers the case where both are null; any value that is not a CNodeId
    // array gives false.
    if(mValue == aValue)
    {
      return true;
    }
    if((mValue == null) || (aValue == null))
    {
      return false;
    }
    if(aValue instanceof CNodeId[])
    {
      CNodeId[] bb = (CNodeId[])aValue;
      return CUtilNodeIdArray.isEqual(mValue,
                                      bb);
    }
    return false;
  }

  @Nullable
  @Override
  public ISlot readSlot(@NotNull DataInput aStream, 
                        @NotNull CSlotType aType) throws
                                                  IOException
  {
    if(getType().equals(aType) == true)
    {
      return fromStream(aStream);
    }
    return null;
  }

  @Override
  public void toStream(@NotNull DataOutput aStream) throws
                                                    IOException
  {
    CUtilNodeIdArray.toStream(aStream,
                              mValue);
  }

  @NotNull
  @Override
  public String toString()
  {
    // Debug text comes from the generic object-array helper with the argument 1000. valueToString
    // uses the node-id helper instead.
    return CUtilObjectArray.toString(mValue, 
                                     1000);
  }
  
  @NotNull
  @Override
  public String valueToString()
  {
    return CUtilNodeIdArray.toString(mValue);
  }
  
  @Nullable
  @Override
  public Object toJson(@NotNull Map<Integer, byte[]> aBinaries)
  {
    // A null or zero-length array gives no JSON value; null ids are written as empty strings.
    if((mValue != null) && (mValue.length > 0))
    {
      final CJsonArray arr = new CJsonArray();

      for(CNodeId id : mValue)
      {
        arr.add((id == null) ? "" : id.valueToString());
      }

      return arr;
    }
    return null;
  }
}
