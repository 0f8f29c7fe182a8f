/*
 * Static accessors for the GetPlugInList record. create builds an empty CRecord carrying ID, and
 * each getter or setter reads or writes one slot under its key constant. Getters fall back to the
 * caller's default when the slot is absent. Setters build a typed slot through CSlotFactoryHelper
 * and store it with addSlot, replacing any slot already under that key.
 */
package de.renmevio.nyssr.plugin.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordGetPlugInList implements IGeneratedRecord
{
  public static final IId ID = CIdFactory.fromObject("5ab55a6e-1bb1-41c8-b782-5d1e09aaf701");
  public static final String NAME = "GetPlugInList";
  public static final String DESCRIPTION = "Get the PlugIn list.";
  /**
   * Slot keys are short numeric strings, "1" here and "10" for SLOT_PLUGINS; a record is only read
   * back correctly when writer and reader use the same keys.
   */
  public static final String SLOT_LOADED_ONLY = "1";
  public static final String SLOT_PLUGINS = "10";
  public static final String[] NAMESPACES = new String[] { "SYSTEM" };
  public static final boolean IS_NANO_SERVICE = true;

  @NotNull
  public static CRecord create()
  {
    return new CRecord(ID);
  }

  public static boolean getLoadedOnly(@NotNull CRecord aRecord, boolean aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_LOADED_ONLY);
    if (slot == null)
      return aDefault;
    // The cast unboxes the stored value, so the slot under key "1" must hold a Boolean, which
    // setLoadedOnly ensures by creating a BOOLEAN slot. Example: after setLoadedOnly(r, true),
    // getLoadedOnly(r, false) returns true; on a fresh create() record it returns false.
    return (boolean) slot.getValue();
  }

  public static de.renmevio.nyssr.record.CRecord [] getPlugins(@NotNull CRecord aRecord, de.renmevio.nyssr.record.CRecord [] aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_PLUGINS);
    if (slot == null)
      return aDefault;
    // The slot must hold a CRecord array, matching the RECORD_ARRAY slot type that setPlugins
    // creates.
    return (de.renmevio.nyssr.record.CRecord []) slot.getValue();
  }

  public static void setLoadedOnly(@NotNull CRecord aRecord, boolean aValue) throws CException
  {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
    aRecord.addSlot(SLOT_LOADED_ONLY, slot);
  }

  public static void setPlugins(@NotNull CRecord aRecord, de.renmevio.nyssr.record.CRecord [] aValue) throws CException
  {
    final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
    aRecord.addSlot(SLOT_PLUGINS, slot);
  }

}
