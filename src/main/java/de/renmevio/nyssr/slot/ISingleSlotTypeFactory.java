package de.renmevio.nyssr.slot;

import java.io.DataInput;
import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One factory serves one CSlotType, reported by getType, and is registered for it through
 * CSlotFactoryHelper.registerFactory. fromObject, fromJson and readSlot may all return null, so
 * callers must check the result. The blob map handed to fromJson must not be altered, and
 * getClassOfProducedObject names only the usual result class, so produced values still need an
 * instanceof check before a cast.
 */
public interface ISingleSlotTypeFactory
{
   /**
    * Creates a slot object from the specified primary type and the given value.
    *
    * @param aType
    *           The type of slot to create.
    * @param aValue
    *           The value of the slot. This may be null for an empty slot.
    * @return The new slot object with the specified value.
    */
   public @Nullable ISlot fromObject( @NotNull CSlotType aType, @Nullable Object aValue );

   /**
    * Creates a slot of this factory's type from a specific JSON structure.
    * 
    * @param aJson
    *           The JSON structure.
    * @param aData
    *           A Map that has ranges in the JSON structure as keys and arbitrary blobs of data as values.
    *           It is not allowed to modify the data of the blob itself!
    * @return The new slot if the JSON structure is appropriate, null otherwise.
    */
   public @Nullable ISlot fromJson( @Nullable Object aJson, @NotNull Map<Integer, byte[]> aData );

   /**
    * Retrieves the JAVA object class of the object that is produced by this factory for the value slot type.
    *
    * @return The class of the object that is usually produced by this factory.
    */
   public @NotNull Class<?> getClassOfProducedObject();

   /**
    * Retrieves the slot type for which this factory is built.
    *
    * @return The slot type that this factory creates.
    */
   public @NotNull CSlotType getType();

   /**
    * Reads a slot value from the serialized stream.
    *
    * @param aSource
    *           The data input from where the value shall be deserialized.
    * @param aType
    *           The type of the resulting object.
    * @return The new slot object with the specified value.
    * @throws IOException
    *            Thrown by the given data input.
    */
   public @Nullable ISlot readSlot( @NotNull DataInput aSource, @NotNull CSlotType aType ) throws IOException;
}
