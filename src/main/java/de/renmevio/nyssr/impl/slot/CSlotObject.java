/*
 * Wraps any object, null included, as an OBJECT slot that exists only in memory. fromObject stores
 * the value as given, with no conversion. There is no read path: fromJson and readSlot always
 * return null. The write paths toStream and toJson throw UnsupportedOperationException.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotObject implements
                       ISlot,
                       ISingleSlotTypeFactory
{
  private final Object mValue;
  
  /**
   * Accepts any value, including null, and stores it as given.
   */
  CSlotObject(Object aValue)
  {
    mValue = aValue;
  }

  @Contract(value="_ -> new",
            pure = true)
  @NotNull
  private static CSlotObject create(Object aValue)
  {
    return new CSlotObject(aValue);
  }

  @Nullable
  @Override
  public ISlot fromObject(@NotNull CSlotType aType, 
                          @Nullable Object aValue)
  {
    // No conversion or type check is applied to aValue; only the slot type is compared.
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
    return null;
  }

  @NotNull
  @Override
  public Class<?> getClassOfProducedObject()
  {
    return Object.class;
  }

  @Override
  public ISlot copy()
  {
    // Returns the same instance, so the copy shares the wrapped object.
    return this;
  }
  
  @Override
  @NotNull
  public CSlotType getType()
  {
    return CCommonSlotType.OBJECT;
  }

  @Override
  public Object getValue()
  {
    return mValue;
  }
  
  @Override
  public boolean isContentEqualTo(Object aValue)
  {
    // Null matches only an empty slot; otherwise the wrapped object's own equals decides.
    if(aValue == null)
    {
      return (mValue == null);
    }
    if(mValue != null)
    {
      return mValue.equals(aValue);
    }
    return false;
  }
  
  @Contract(pure = true)
  @Nullable
  @Override
  public ISlot readSlot(@NotNull DataInput aStream, 
                        @NotNull CSlotType aType) throws
                                                  IOException
  {
    // Returns null even for the OBJECT type, so this slot cannot be rebuilt from a stream.
    return null;
  }

  @Override
  public void toStream(@NotNull DataOutput aStream) throws
                                                    IOException
  {
    // No binary form exists, so writing fails.
    throw new UnsupportedOperationException();
  }
  
  @Override
  public String toString()
  {
    if(mValue == null)
    {
      return "null";
    }
    return mValue.toString();
  }
  
  @Override
  @NotNull
  public String valueToString()
  {
    // Same text as toString: the literal "null" for an empty slot.
    return toString();
  }

  @Nullable
  @Override
  public Object toJson(@NotNull Map<Integer, byte[]> aBinaries)
  {
    throw new UnsupportedOperationException();
  }
}
