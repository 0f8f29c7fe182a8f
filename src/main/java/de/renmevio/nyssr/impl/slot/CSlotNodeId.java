/*
 * Wraps one nullable node id as a NODE_ID slot and also serves as the factory for that type.
 * fromObject and readSlot check the requested type, then pass the input to private builders for
 * ids, strings, lists and streams. Both the string builder and fromJson parse through
 * CNodeId.fromObject, so they interpret text the same way. Output goes through the static CNodeId
 * helpers and through toJson.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotNodeId implements ISlot,
                                   ISingleSlotTypeFactory
{
  /**
   * Null marks an empty slot; the field is final.
   */
  @Nullable
  private final CNodeId mValue;

  CSlotNodeId()
  {
    mValue = null;
  }

  private CSlotNodeId(@Nullable CNodeId aValue)
  {
    mValue = aValue;
  }

  /**
   * Unknown input types give an empty slot. A list is unwrapped by fromList, which returns here
   * with its first element.
   */
  @NotNull
  private static CSlotNodeId create(@Nullable Object aValue)
  {
    if(aValue instanceof CNodeId)
    {
      return new CSlotNodeId((CNodeId)aValue);
    }
    if(aValue instanceof String)
    {
      return fromString((String)aValue);
    }
    if(aValue instanceof List)
    {
      return fromList((List<?>)aValue);
    }
    
    return new CSlotNodeId();
  }
  
  @NotNull
  private static CSlotNodeId fromList(@NotNull List<?> aValue)
  {
    // An empty list gives an empty slot; elements after index 0 are ignored.
    if(aValue.isEmpty() == true)
    {
      return new CSlotNodeId();
    }
    else
    {
      final Object object = aValue.get(0);
      return create(object);
    }
  }

  @NotNull
  private static CSlotNodeId fromStream(@NotNull DataInput aStream) throws
                                                                     IOException
  {
    final CNodeId value = CNodeId.fromStream(aStream);
    return new CSlotNodeId(value);
  }

  @NotNull
  private static CSlotNodeId fromString(@NotNull String aValue)
  {
    final CNodeId value = CNodeId.fromObject(aValue);
    return new CSlotNodeId(value);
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
    // Only strings are accepted here. Null or any other JSON value gives null, not an empty slot.
    if(aValue instanceof String)
    {
      CNodeId nodeId = CNodeId.fromObject(aValue);
      return new CSlotNodeId(nodeId);
    }
    return null;
  }

  @Override
  public boolean equals(@Nullable Object aOther)
  {
    if(this == aOther)
    {
      return true;
    }
    if((aOther == null) || (getClass() != aOther.getClass()))
    {
      return false;
    }
    CSlotNodeId that = (CSlotNodeId)aOther;
    // Compares the wrapped ids, so two empty slots are equal.
    return (Objects.equals(mValue, that.mValue));
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(mValue);
  }

  @NotNull
  @Override
  public Class<?> getClassOfProducedObject()
  {
    return CNodeId.class;
  }
  
  @NotNull
  @Override
  public ISlot copy()
  {
    // Builds a new slot around the same CNodeId reference.
    return new CSlotNodeId(mValue);
  }
  
  @Override
  @NotNull
  public CSlotType getType()
  {
    return CCommonSlotType.NODE_ID;
  }

  @Nullable
  @Override
  public Object getValue()
  {
    return mValue;
  }

  @Override
  public boolean isContentEqualTo(@Nullable Object aValue)
  {
    // Tests against a raw id; null matches only an empty slot.
    if(mValue == null)
    {
      return (aValue == null);
    }
    else {
      return mValue.equals(aValue);
    }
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
    CNodeId.toStream(aStream,
                     mValue);
  }

  @NotNull
  @Override
  public String toString()
  {
    return CNodeId.toString(mValue);
  }
  
  @NotNull
  @Override
  public String valueToString()
  {
    return CNodeId.valueToString(mValue);
  }
  
  @Nullable
  @Override
  public Object toJson(@NotNull Map<Integer, byte[]> aBinaries)
  {
    // An empty slot gives null JSON, and fromJson(null) gives null back rather than an empty slot.
    if(mValue != null)
    {
      return mValue.valueToString();
    }
    return null;
  }
}
