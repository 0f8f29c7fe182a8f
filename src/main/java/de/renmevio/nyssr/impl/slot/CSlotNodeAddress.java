/*
 * Wraps one nullable node address as a slot value and also acts as the factory for the
 * NODE_ADDRESS slot type. The typed entry points (fromObject with a type, and readSlot) first
 * check that the requested type matches and return null if it does not. They then hand off to
 * private static builders, which accept an address, a string, a list, or a binary stream. Values
 * leave through toStream, toJson and the two string methods. An input that cannot be converted
 * gives an empty slot holding null, except in fromJson, which returns null instead.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.address.CNodeAddress;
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

final class CSlotNodeAddress implements
                             ISlot,
                             ISingleSlotTypeFactory
{
  /**
   * Null marks an empty slot; the field is final and no method reassigns it.
   */
  @Nullable
  private final CNodeAddress mValue;
  
  /**
   * Only this constructor is visible outside the class, so factory calls are made on an empty
   * instance like this one.
   */
  CSlotNodeAddress()
  {
    mValue = null;
  }

  private CSlotNodeAddress(@Nullable CNodeAddress aValue)
  {
    mValue = aValue;
  }

  /**
   * Checks types in order: address, then string, then list. For the list ["x"], fromList takes "x"
   * and comes back here to reach fromString. Any other type, such as an Integer, gives an empty
   * slot rather than null.
   */
  @NotNull
  private static CSlotNodeAddress fromObject(@Nullable Object aValue)
  {
    if(aValue instanceof CNodeAddress)
    {
      return new CSlotNodeAddress((CNodeAddress)aValue);
    }
    if(aValue instanceof String)
    {
      return fromString((String)aValue);
    }
    if(aValue instanceof List)
    {
      return fromList((List<?>)aValue);
    }

    return new CSlotNodeAddress();
  }
  
  @NotNull
  private static CSlotNodeAddress fromList(@NotNull List<?> aValue)
  {
    // An empty list gives an empty slot. Only element 0 is used and any later elements are
    // ignored; a nested list is unwrapped again through fromObject.
    if(aValue.isEmpty() == true)
    {
      return new CSlotNodeAddress();
    }
    else
    {
      final Object object = aValue.get(0);
      return fromObject(object);
    }
  }

  @NotNull
  private static CSlotNodeAddress fromStream(@NotNull DataInput aStream) throws
                                                                         IOException
  {
    final CNodeAddress value = CNodeAddress.fromStream(aStream);
    return new CSlotNodeAddress(value);
  }

  @NotNull
  private static CSlotNodeAddress fromString(@NotNull String aValue)
  {
    final CNodeAddress value = CNodeAddress.fromString(aValue);
    return new CSlotNodeAddress(value);
  }

  @Nullable
  @Override
  public ISlot fromObject(@NotNull CSlotType aType, 
                          @Nullable Object aValue)
  {
    // Returns null when aType is not NODE_ADDRESS, leaving that type to another factory.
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
    // Only a JSON string is accepted and the byte store is not read. Null or any other type gives
    // null rather than an empty slot.
    if(aValue instanceof String)
    {
      final CNodeAddress v = CNodeAddress.fromString((String)aValue);
      return new CSlotNodeAddress(v);
    }
    return null;
  }

  @NotNull
  @Override
  public Class<?> getClassOfProducedObject()
  {
    return CNodeAddress.class;
  }
  
  @Override
  @NotNull
  public ISlot copy()
  {
    // Returns the same instance instead of a new one, because the wrapped reference can never
    // change.
    return this;
  }
  
  @Override
  @NotNull
  public CSlotType getType()
  {
    return CCommonSlotType.NODE_ADDRESS;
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
    CSlotNodeAddress that = (CSlotNodeAddress)aOther;
    // Compares the wrapped addresses, so two empty slots are equal.
    return (Objects.equals(mValue, that.mValue));
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(mValue);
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
    // Compares against a raw value, not another slot; null matches only an empty slot.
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
    CNodeAddress.toStream(aStream,
                          mValue);
  }
  
  @Override
  @NotNull
  public String toString()
  {
    // An empty slot prints the literal text "null".
    return (mValue == null)
           ? "null"
           : mValue.toString();
  }
  
  @Override
  @NotNull
  public String valueToString()
  {
    return (mValue == null)
           ? "null"
           : mValue.valueToString();
  }

  @Nullable
  @Override
  public Object toJson(@NotNull Map<Integer, byte[]> aBinaries)
  {
    // Writes the valueToString text only for addresses that CNodeAddress.isValid accepts; for
    // anything else the JSON value is null.
    if(CNodeAddress.isValid(mValue) == true)
    {
      return mValue.valueToString();
    }
    return null;
  }
}
