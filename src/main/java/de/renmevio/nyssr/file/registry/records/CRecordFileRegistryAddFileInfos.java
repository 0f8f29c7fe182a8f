/*
 * Describes the record that carries file information entries into the file registry as a single
 * record array slot. create gives an empty record tagged with this ID. setFileInfo stores the
 * array under the rec key, and getFileInfo reads it back, falling back to the caller's default
 * when the slot is absent.
 */
package de.renmevio.nyssr.file.registry.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordFileRegistryAddFileInfos implements IGeneratedRecord
{
   public static final IId ID = CIdFactory.fromObject("1b7e5d1b-9da8-40d4-9aa4-accb093e7f96");
   public static final String NAME = "FileRegistryAddFileInfos";
   public static final String DESCRIPTION = "Add information about files to the file registry.";
   public static final String SLOT_FILE_INFO = "rec";
   public static final String[] NAMESPACES = {};
   public static final boolean IS_NANO_SERVICE = false;

   @NotNull
   public static CRecord create ()
   {
      return new CRecord(ID);
   }

   public static CRecord[] getFileInfo(@NotNull CRecord aRecord, CRecord[] aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_FILE_INFO);
      if (slot == null)
      {
         return aDefault;
      }
      // The cast throws a ClassCastException if the slot under this key holds anything other than
      // a record array.
      return (CRecord[])slot.getValue();
   }

   public static void setFileInfo(@NotNull CRecord aRecord, CRecord[] aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
      aRecord.addSlot(SLOT_FILE_INFO, slot);
   }
}
