/*
 * Describes the record that holds information about one file: its hash, path, source address and
 * time of last modification, each in its own named slot. Each getter looks up its slot by key and
 * returns the given default when the record has no such slot, so the default also stands for a
 * field that was never set. Each setter wraps the value in a slot of the matching common slot type
 * and adds it under that same key, which is what lets the getter find it again.
 */
package de.renmevio.nyssr.file.registry.records;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.time.Instant;

import org.jetbrains.annotations.NotNull;

public final class CRecordFileRegistryFileInfo implements IGeneratedRecord
{
   public static final IId ID = CIdFactory.fromObject("e8994dd7-39e6-4acb-ab91-e680f2daf591");
   public static final String NAME = "FileRegistryFileInfo";
   public static final String DESCRIPTION = "information about a file.";
   public static final String SLOT_HASH = "hash";
   public static final String SLOT_PATH = "path";
   public static final String SLOT_SOURCE_ADDRESS = "adr";
   public static final String SLOT_TIME_OF_LAST_MODIFICATION = "time";
   public static final String[] NAMESPACES = {};
   public static final boolean IS_NANO_SERVICE = false;

   @NotNull
   public static CRecord create ()
   {
      return new CRecord(ID);
   }

   public static String getHash(@NotNull CRecord aRecord, String aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_HASH);
      if (slot == null)
      {
         return aDefault;
      }
      // The cast relies on setHash having stored a STRING slot; a slot of another type under the
      // hash key throws a ClassCastException.
      return (String)slot.getValue();
   }

   public static String getPath(@NotNull CRecord aRecord, String aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_PATH);
      if (slot == null)
      {
         return aDefault;
      }
      return (String)slot.getValue();
   }

   public static CTargetAddress getSourceAddress(@NotNull CRecord aRecord, CTargetAddress aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_SOURCE_ADDRESS);
      if (slot == null)
      {
         return aDefault;
      }
      return (CTargetAddress)slot.getValue();
   }

   public static Instant getTimeOfLastModification(@NotNull CRecord aRecord, Instant aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_TIME_OF_LAST_MODIFICATION);
      if (slot == null)
      {
         return aDefault;
      }
      // The value comes back as an Instant because setTimeOfLastModification stores it with the
      // INSTANT slot type. For example, a record without a time slot and a default of
      // Instant.EPOCH yields Instant.EPOCH.
      return (Instant)slot.getValue();
   }

   public static void setHash(@NotNull CRecord aRecord, String aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
      aRecord.addSlot(SLOT_HASH, slot);
   }

   public static void setPath(@NotNull CRecord aRecord, String aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
      aRecord.addSlot(SLOT_PATH, slot);
   }

   public static void setSourceAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
      aRecord.addSlot(SLOT_SOURCE_ADDRESS, slot);
   }

   /**
    * A CException raised while building or adding the slot is passed on to the caller; in that
    * case the record gains no usable time slot.
    */
   public static void setTimeOfLastModification(@NotNull CRecord aRecord, Instant aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INSTANT, aValue);
      aRecord.addSlot(SLOT_TIME_OF_LAST_MODIFICATION, slot);
   }
}
