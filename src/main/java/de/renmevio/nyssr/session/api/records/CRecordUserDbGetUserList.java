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
public final class CRecordUserDbGetUserList implements IGeneratedRecord
{
   public static final IId ID = CIdFactory.fromObject("7921c886-3d67-41a6-b451-b091b3ae092a");
   public static final String NAME = "UserDbGetUserList";
   public static final String DESCRIPTION = "Get the user list.";
   public static final String SLOT_SESSION_TOKEN = "SessionToken";
   public static final String SLOT_USER_IDS = "userIds";
   public static final String[] NAMESPACES = {
   };
   public static final boolean IS_NANO_SERVICE = false;

   @NotNull
   public static CRecord create()
   {
      return new CRecord(ID);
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
    * Gets the value of the record's UserIds slot. This is a list of all user IDs.
    *
    * @param aRecord The record.
    * @param aDefault The default value which is returned if the slot is not found. Might be null.
    * @return The value of the slot or the default value if it is not found.
    */
   public static String[] getUserIds(@NotNull CRecord aRecord, String[] aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_USER_IDS);

      if (slot == null)
      {
         return aDefault;
      }

      return (String[]) slot.getValue();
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
    * Sets the value of the record's UserIds slot. This is a list of all user IDs.
    *
    * @param aRecord The record to be changed.
    * @param aValue  The new value of the slot. Might be null.
    */
   public static void setUserIds(@NotNull CRecord aRecord, String[] aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
      aRecord.addSlot(SLOT_USER_IDS, slot);
   }
}
