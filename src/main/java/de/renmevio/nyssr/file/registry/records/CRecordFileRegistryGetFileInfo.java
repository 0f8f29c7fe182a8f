/*
 * Describes the record for looking up a file in the registry. It pairs a path slot that names the
 * file with a rec slot that carries file information as a record array. Getters return the
 * caller's default when a slot is missing, and setters wrap values in STRING or RECORD_ARRAY slots
 * under the same keys.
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

public final class CRecordFileRegistryGetFileInfo implements IGeneratedRecord
{
   public static final IId ID = CIdFactory.fromObject("18124fad-2724-4d9f-bc85-1b835fde5a8d");
   public static final String NAME = "FileRegistryGetFileInfo";
   public static final String DESCRIPTION = "Get information about a file from the file registry.";
   /**
    * This key equals the one used by CRecordFileRegistryAddFileInfos, so both records keep their
    * file information under rec.
    */
   public static final String SLOT_FILE_INFO = "rec";
   public static final String SLOT_PATH = "path";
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
      // A missing rec slot yields the default. For example, passing null as the default gives
      // null, so a caller can tell the absence of a result from an empty array.
      return (CRecord[])slot.getValue();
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

   public static void setFileInfo(@NotNull CRecord aRecord, CRecord[] aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
      aRecord.addSlot(SLOT_FILE_INFO, slot);
   }

   public static void setPath(@NotNull CRecord aRecord, String aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
      aRecord.addSlot(SLOT_PATH, slot);
   }
}
