package de.renmevio.nyssr.slot;

/**
 * Identity is the numeric id alone: types with the same id but different names are equal and hash
 * alike, e.g. id 40 hashes to 31 * 1 + 40 = 71.
 */
public class CSlotType
{
   private final int mId;
   private final String mName;
   private final String mTypeString;
   private final boolean mIsStorable;

   /**
    * Constructs a CSlotType object from parameters.
    *
    * @param aId
    *           The unique integer id of the type within a registry.
    * @param aName
    *           The name of the type.
    * @param aTypeString
    *           The primary type string.
    * @param aIsStorable
    *           Whether slots of this type are storable.
    */
   public CSlotType(int aId, String aName, String aTypeString, boolean aIsStorable)
   {
      mId = aId;
      mName = aName;
      mTypeString = aTypeString;
      mIsStorable = aIsStorable;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // Exact class check, so a subclass instance with the same id is never equal to a plain
      // CSlotType.
      if (getClass() != obj.getClass())
         return false;

      CSlotType other = (CSlotType)obj;
      return mId == other.mId;
   }

   /**
    * Retrieves the id by which the slot type is uniquely registered.
    *
    * @return The integer id of this slot type within a slot type registry.
    */
   public int getId()
   {
      return mId;
   }

   /**
    * Retrieves the human readable name of this type.
    *
    * @return The name of this slot type.
    */
   public String getName()
   {
      return mName;
   }

   /**
    * Retrieves the primary type string of this slot type.
    *
    * @return The primary type string of this slot type.
    */
   public String getTypeString()
   {
      return mTypeString;
   }

   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + mId;
      return result;
   }

   /**
    * Set per type; among CCommonSlotType, only EMPTY and OBJECT are not storable.
    */
   public boolean isStorable()
   {
      return mIsStorable;
   }

   @Override
   public String toString()
   {
      // Returns the name, so log and exception text shows e.g. "UUID" rather than the id.
      return mName;
   }
}
