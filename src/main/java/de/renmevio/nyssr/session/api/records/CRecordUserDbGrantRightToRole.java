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
public final class CRecordUserDbGrantRightToRole implements IGeneratedRecord
{
   public static final IId ID = CIdFactory.fromObject("ce7e7567-8bd0-423a-8385-95d4c863cf3b");
   public static final String NAME = "UserDbGrantRightToRole";
   public static final String DESCRIPTION = "Grant a right to a role.";
   public static final String SLOT_RIGHT_ID = "right";
   public static final String SLOT_RIGHT_IDS = "rightIds";
   public static final String SLOT_ROLE_ID = "role";
   public static final String SLOT_SESSION_TOKEN = "SessionToken";
   public static final String[] NAMESPACES = {
   };
   public static final boolean IS_NANO_SERVICE = false;

   @NotNull
   public static CRecord create()
   {
      return new CRecord(ID);
   }

   /**
    * Gets the value of the record's RightId slot. This is the ID of the right to be granted.
    *
    * @param aRecord The record.
    * @param aDefault The default value which is returned if the slot is not found. Might be null.
    * @return The value of the slot or the default value if it is not found.
    */
   public static String getRightId(@NotNull CRecord aRecord, String aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_RIGHT_ID);

      if (slot == null)
      {
         return aDefault;
      }

      return (String) slot.getValue();
   }

   /**
    * Gets the value of the record's RoleId slot. This is the ID of the role the right is to be granted to.
    *
    * @param aRecord The record.
    * @param aDefault The default value which is returned if the slot is not found. Might be null.
    * @return The value of the slot or the default value if it is not found.
    */
   public static String getRoleId(@NotNull CRecord aRecord, String aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_ROLE_ID);

      if (slot == null)
      {
         return aDefault;
      }

      return (String) slot.getValue();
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
    * Sets the value of the record's RightId slot. This is the ID of the right to be granted.
    *
    * @param aRecord The record to be changed.
    * @param aValue  The new value of the slot. Might be null.
    */
   public static void setRightId(@NotNull CRecord aRecord, String aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
      aRecord.addSlot(SLOT_RIGHT_ID, slot);
   }

   /**
    * Sets the value of the record's RoleId slot. This is the ID of the role the right is to be granted to.
    *
    * @param aRecord The record to be changed.
    * @param aValue  The new value of the slot. Might be null.
    */
   public static void setRoleId(@NotNull CRecord aRecord, String aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
      aRecord.addSlot(SLOT_ROLE_ID, slot);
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
    * Gets the value of the record's RightIds slot. These are the IDs of the rights to be granted.
    *
    * @param aRecord The record.
    * @param aDefault The default value which is returned if the slot is not found. Might be null.
    * @return The value of the slot or the default value if it is not found.
    */
   public static String[] getRightIds(@NotNull CRecord aRecord, String[] aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_RIGHT_IDS);

      if (slot == null)
      {
         return aDefault;
      }

      return (String[]) slot.getValue();
   }

   /**
    * Sets the value of the record's RightIds slot. These are the IDs of the rights to be granted.
    *
    * @param aRecord The record to be changed.
    * @param aValue  The new value of the slot. Might be null.
    */
   public static void setRightIds(@NotNull CRecord aRecord, String[] aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
      aRecord.addSlot(SLOT_RIGHT_IDS, slot);
   }
}
