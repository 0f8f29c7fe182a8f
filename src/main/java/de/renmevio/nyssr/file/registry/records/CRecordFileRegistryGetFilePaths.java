/*
 * Describes the record for listing registered file paths under a directory. The dir slot names the
 * directory, and the rec slot holds the paths as a string array. Getters hand back the caller's
 * default when a slot is missing and otherwise cast the stored value. Setters build STRING or
 * STRING_ARRAY slots and add them under those keys.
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

public final class CRecordFileRegistryGetFilePaths implements IGeneratedRecord
{
   public static final IId ID = CIdFactory.fromObject("fcbfda81-b40d-4bae-ad11-5a5d0a2da8f7");
   public static final String NAME = "FileRegistryGetFilePaths";
   /**
    * The limit of 1000 appears only in this description text; nothing in this class caps the
    * length of the paths array.
    */
   public static final String DESCRIPTION = "Get information about all (max 1000) file paths registered in the registry for a given directory.";
   public static final String SLOT_DIRECTORY = "dir";
   /**
    * The key rec is shared with the file information records, but here it holds a string array
    * rather than a record array.
    */
   public static final String SLOT_PATHS = "rec";
   public static final String[] NAMESPACES = {};
   public static final boolean IS_NANO_SERVICE = false;

   @NotNull
   public static CRecord create ()
   {
      return new CRecord(ID);
   }

   public static String getDirectory(@NotNull CRecord aRecord, String aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_DIRECTORY);
      if (slot == null)
      {
         return aDefault;
      }
      return (String)slot.getValue();
   }

   public static String[] getPaths(@NotNull CRecord aRecord, String[] aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_PATHS);
      if (slot == null)
      {
         return aDefault;
      }
      return (String[])slot.getValue();
   }

   public static void setDirectory(@NotNull CRecord aRecord, String aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
      aRecord.addSlot(SLOT_DIRECTORY, slot);
   }

   public static void setPaths(@NotNull CRecord aRecord, String[] aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
      aRecord.addSlot(SLOT_PATHS, slot);
   }
}
