package de.renmevio.nyssr.slot;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * equals is documented as content equality, so hashCode must agree with it for slots used in
 * hash-based collections. copy must be deep, so copy and original share no mutable state. getValue
 * may be null for an empty slot. toJson may move large values into the blob map and reference them
 * by key from the returned structure.
 */
public interface ISlot
{
   /**
    * Separator between array elements in string form, shared by all slot types through this
    * interface.
    */
   public static final String ARRAY_DELIMITER = ",";

   /**
    * Checks if the specified object is content equal to this slot object. If possible the entire content is compared.
    *
    * @return <code>true</code> if the specified object is the same as or contains the same content as this slot.
    *         <code>false</code> otherwise.
    */
   @Override public boolean equals( @Nullable Object aObject );

   /**
    * Creates a deep copy of this ISlot object.
    *
    * @return A deep copy of this ISlot object.
    */
   public ISlot copy();

   /**
    * Retrieves the type of this slot which must not be null.
    *
    * @return The primary type of this slot.
    */
   public @NotNull CSlotType getType();

   /**
    * Retrieves the value of this slot object. This can be null if this slot is empty.
    *
    * @return The generic value of this slot.
    */
   public <T> T getValue();

   /**
    * Retrieves the hash code of this slot.
    *
    * @return The hash code of this slot.
    */
   @Override public int hashCode();

   /**
    * Checks if the given object has the same content as this slot. If for some reasons the content is not
    * comparable this returns <code>false</code>.
    *
    * @param aObject
    *           The object to compare this slot with.
    * @return <code>true</code> if the two instances have exactly the same content, <code>false</code> otherwise.
    */
   public boolean isContentEqualTo( @Nullable Object aObject );

   /**
    * Serializes the content of this object to the DataOutput stream in binary form.
    *
    * @param aOutput
    *           The destination for the binary content.
    * @throws IOException
    *            Thrown if a write attempt to the data output raised an IoException.
    */
   public void toStream( @NotNull DataOutput aOutput ) throws IOException;

   /**
    * Generates a human readable string representation of the value contained in the slot.
    *
    * @return A human readable string for the slot value.
    */
   public @NotNull String valueToString();

   /**
    * Converts the encapsulated object into a JSON structure. Larger values may be added as blobs to the given map,
    * referenced from the JSON structure by their keys.
    *
    * @param aBlobs
    *           The map that shall be filled with the blob data.
    * @return The JSON structure of this slot.
    */
   public @Nullable Object toJson( @NotNull Map<Integer, byte[]> aBlobs );
}
