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
public final class CRecordUserDbGetRightListForRole implements IGeneratedRecord
{
   public static final IId ID = CIdFactory.fromObject("1efc20de-1f4a-4c4a-b66d-6a28ce245d78");
   public static final String NAME = "UserDbGetRightListForRole";
   public static final String DESCRIPTION = "Get the right list for a role.";
   public static final String SLOT_RIGHTS = "rights";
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
    * Gets the value of the record's rights slot. This is the rights a role has.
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
    * Gets the value of the record's RoleId slot. This is a mandatory field containing the role you are interested in.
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
    * Sets the value of the record's rights slot. This is the rights a role has.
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
    * Sets the value of the record's RoleId slot. This is a mandatory field containing the role you are interested in.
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
}
