package de.renmevio.nyssr.software.updater.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.time.ZonedDateTime;

import org.jetbrains.annotations.NotNull;

/**
 * Generated record definition to reboot the node.
 */
public final class CRecordReboot implements IGeneratedRecord
{
   /**
    * The record id.
    */
   public static final IId ID = CIdFactory.fromObject ("12a32a43-605a-465e-9af5-7a11285bae5f");

   /**
    * The record name.
    */
   public static final String NAME = "Reboot";
   

   /**
    * The record description.
    */
   public static final String DESCRIPTION = "Reboot the node.";

   /**
    * Slot id for 'Code'. Integer
    */
   public static final String SLOT_CODE = "2";

   /**
    * Slot id for 'Session Token'. String<br/>
    * Session token for the record.
    */
   public static final String SLOT_SESSION_TOKEN = "3";

   /**
    * Slot id for 'Time'. Zoned Date Time
    */
   public static final String SLOT_TIME = "1";

   /**
    * Namespaces this record definition is accessable.
    */
   public static final String[] NAMESPACES = {"SYSTEM"};

   /**
    * True if this is a nano service.
    */
   public static final boolean IS_NANO_SERVICE = true;

   /**
    * Creates a empty Record with the underlying definition.
    *
    * @return The empty record.
    */
   @NotNull
   public static CRecord create ()
   {
      // No slot is set yet, so every getter returns its default until the matching setter runs.
      return new CRecord (ID);
   }

   /**
    * Gets the slot 'Code' from the record.
    *
    * @param aRecord  The record to get the slot from.
    * @param aDefault The default to return if not set.
    * @return The value.
    */
   public static int getCode (@NotNull CRecord aRecord, int aDefault)
   {
      ISlot slot = aRecord.getSlot (SLOT_CODE);
   
      // The default applies only when the slot is absent, not when it is present with a null
      // value.
      if (null == slot) { return aDefault; }
   
      // Unboxing to int throws NullPointerException if the slot holds null. The cast throws
      // ClassCastException if it holds anything but an Integer, which is why setCode stores INT.
      return (Integer) slot.getValue ();
   }

   /**
    * Gets the slot 'Session Token' from the record.
    *
    * @param aRecord  The record to get the slot from.
    * @param aDefault The default to return if not set.
    * @return The value.
    */
   public static String getSessionToken (@NotNull CRecord aRecord, String aDefault)
   {
      ISlot slot = aRecord.getSlot (SLOT_SESSION_TOKEN);
   
      if (null == slot) { return aDefault; }
   
      // A present slot holding null yields null here rather than aDefault.
      return (String) slot.getValue ();
   }

   /**
    * Gets the slot 'Time' from the record.
    *
    * @param aRecord  The record to get the slot from.
    * @param aDefault The default to return if not set.
    * @return The value.
    */
   public static ZonedDateTime getTime (@NotNull CRecord aRecord, ZonedDateTime aDefault)
   {
      ISlot slot = aRecord.getSlot (SLOT_TIME);
   
      if (null == slot) { return aDefault; }
   
      // Only a ZonedDateTime value casts cleanly. setTime stores ZONED_DATE_TIME to match, and the
      // two must change together.
      return (ZonedDateTime) slot.getValue ();
   }

   /**
    * Sets 'Code' at the record.
    *
    * @param aRecord The record to set the value.
    * @param aValue  The value to set.
    * @throws CException Thrown in case there is a mismatch.
    */
   public static void setCode (@NotNull CRecord aRecord, int aValue) throws CException
   {
      // The slot type must stay INT so that the Integer cast in getCode holds. The int is boxed on
      // the way in.
      ISlot slot = CSlotFactoryHelper.fromObject (CCommonSlotType.INT, aValue);
   
      // getCode reads the same key, so SLOT_CODE must change in both places at once.
      aRecord.addSlot (SLOT_CODE, slot);
   }

   /**
    * Sets 'Session Token' at the record.
    *
    * @param aRecord The record to set the value.
    * @param aValue  The value to set.
    * @throws CException Thrown in case there is a mismatch.
    */
   public static void setSessionToken (@NotNull CRecord aRecord, String aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject (CCommonSlotType.STRING, aValue);
   
      aRecord.addSlot (SLOT_SESSION_TOKEN, slot);
   }

   /**
    * Sets 'Time' at the record.
    *
    * @param aRecord The record to set the value.
    * @param aValue  The value to set.
    * @throws CException Thrown in case there is a mismatch.
    */
   public static void setTime (@NotNull CRecord aRecord, ZonedDateTime aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject (CCommonSlotType.ZONED_DATE_TIME, aValue);
   
      aRecord.addSlot (SLOT_TIME, slot);
   }
}
