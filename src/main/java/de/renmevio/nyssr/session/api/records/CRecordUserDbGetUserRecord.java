package de.renmevio.nyssr.session.api.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

// AUTOMATICALLY GENERATED CLASS - DO NOT EDIT MANUALLY - WILL BE OVERWRITTEN
public final class CRecordUserDbGetUserRecord implements IGeneratedRecord
{
   public static final IId ID = CIdFactory.fromObject("f4459095-3a4a-48e5-8790-9fa3a416b8e4");
   public static final String NAME = "UserDbGetUserRecord";
   public static final String DESCRIPTION = "Get a user for displaying.";
   public static final String SLOT_RIGHTS = "rights";
   public static final String SLOT_ROLES = "roles";
   public static final String SLOT_SESSION_TOKEN = "SessionToken";
   public static final String SLOT_USER = "userRecord";
   public static final String SLOT_USER_ID = "userId";
   public static final String[] NAMESPACES = {
   };
   public static final boolean IS_NANO_SERVICE = false;

   @NotNull
   public static CRecord create()
   {
      return new CRecord(ID);
   }

   /**
    * Gets the value of the record's rights slot. This is the rights a user has.
    *
    * @param aRecord The record.
    * @param aDefault The default value which is returned if the slot is not found. Might be null.
    * @return The value of the slot or the default value if it is not found.
    */
   public static CRecord[] getRights(@NotNull CRecord aRecord, CRecord[] aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_RIGHTS);

      if (slot == null)
      {
         return aDefault;
      }

      return (CRecord[]) slot.getValue();
   }

   /**
    * Gets the value of the record's roles slot. These are the roles a user has.
    *
    * @param aRecord The record.
    * @param aDefault The default value which is returned if the slot is not found. Might be null.
    * @return The value of the slot or the default value if it is not found.
    */
   public static String[] getRoles(@NotNull CRecord aRecord, String[] aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_ROLES);

      if (slot == null)
      {
         return aDefault;
      }

      return (String[]) slot.getValue();
   }

   /**
    * Gets the value of the record's session token slot. A reference to the caller's session must be given. Otherwise, the caller cannot be authenticated.
    *
    * @param aRecord The record.
    * @param aDefault The default value which is returned if the slot is not found. Might be null.
    * @return The value of the slot or the default value if it is not found.
    */
   public static String getSessionToken(@NotNull CRecord aRecord, String aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_SESSION_TOKEN);

      if (slot == null)
      {
         return aDefault;
      }

      return (String) slot.getValue();
   }

   /**
    * Gets the value of the record's user slot. This contains only the user's record data.
    *
    * @param aRecord The record.
    * @param aDefault The default value which is returned if the slot is not found. Might be null.
    * @return The value of the slot or the default value if it is not found.
    */
   public static CRecord getUser(@NotNull CRecord aRecord, CRecord aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_USER);

      if (slot == null)
      {
         return aDefault;
      }

      return (CRecord) slot.getValue();
   }

   /**
    * Gets the value of the record's UserId slot. This is a mandatory field containing the user you are interested in.
    *
    * @param aRecord The record.
    * @param aDefault The default value which is returned if the slot is not found. Might be null.
    * @return The value of the slot or the default value if it is not found.
    */
   public static String getUserId(@NotNull CRecord aRecord, String aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_USER_ID);

      if (slot == null)
      {
         return aDefault;
      }

      return (String) slot.getValue();
   }

   /**
    * Sets the value of the record's rights slot. This is the rights a user has.
    *
    * @param aRecord The record to be changed.
    * @param aValue  The new value of the slot. Might be null.
    */
   public static void setRights(@NotNull CRecord aRecord, CRecord[] aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
      aRecord.addSlot(SLOT_RIGHTS, slot);
   }

   /**
    * Sets the value of the record's roles slot. These are the roles a user has.
    *
    * @param aRecord The record to be changed.
    * @param aValue  The new value of the slot. Might be null.
    */
   public static void setRoles(@NotNull CRecord aRecord, String[] aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
      aRecord.addSlot(SLOT_ROLES, slot);
   }

   /**
    * Sets the value of the record's session token slot. A reference to the caller's session must be given. Otherwise, the caller cannot be authenticated.
    *
    * @param aRecord The record to be changed.
    * @param aValue  The new value of the slot. Might be null.
    */
   public static void setSessionToken(@NotNull CRecord aRecord, String aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
      aRecord.addSlot(SLOT_SESSION_TOKEN, slot);
   }

   /**
    * Sets the value of the record's user slot. This contains only the user's record data.
    *
    * @param aRecord The record to be changed.
    * @param aValue  The new value of the slot. Might be null.
    */
   public static void setUser(@NotNull CRecord aRecord, CRecord aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
      aRecord.addSlot(SLOT_USER, slot);
   }

   /**
    * Sets the value of the record's UserId slot. This is a mandatory field containing the user you are interested in.
    *
    * @param aRecord The record to be changed.
    * @param aValue  The new value of the slot. Might be null.
    */
   public static void setUserId(@NotNull CRecord aRecord, String aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
      aRecord.addSlot(SLOT_USER_ID, slot);
   }
}
