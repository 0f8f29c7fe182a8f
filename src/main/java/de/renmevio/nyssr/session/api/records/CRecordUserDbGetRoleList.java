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
public final class CRecordUserDbGetRoleList implements IGeneratedRecord
{
   public static final IId ID = CIdFactory.fromObject("a1a7b721-3ea8-4ce3-b4ce-3dc54c49c8d1");
   public static final String NAME = "UserDbGetRoleList";
   public static final String DESCRIPTION = "Get a list of all available roles.";
   public static final String SLOT_ROLES = "roles";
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
    * Gets the value of the record's Roles slot. This is a list of all stored roles.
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
    * Sets the value of the record's Roles slot. This is a list of all stored roles.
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
}
