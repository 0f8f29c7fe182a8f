/*
 * Builds and reads an update record with two slots: key "1" holds a UUID and key "2" holds an
 * array of nested records as the node list. create() makes an empty record of this type. Each
 * setter wraps its value in a typed slot and adds it under its key. Each getter reads its slot
 * back, casts it to the matching Java type and returns the caller's default when that key is
 * absent.
 */
package de.renmevio.nyssr.impl.network.node.list.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordUpdateDialogNodeList implements IGeneratedRecord
{
  public static final IId     ID           = CIdFactory.fromObject("Update");
  public static final String  NAME         = "UpdateDialogNodeList";
  public static final String  DESCRIPTION  = "Update the NodeList";
  public static final String  SLOT_ID    = "1";
  /**
   * Keys are only unique within this record type, and the closed-notification record also stores
   * its id under "1".
   */
  public static final String  SLOT_NODES = "2";

  public static final String[] NAMESPACES     = new String[] {};
  public static final boolean IS_NANO_SERVICE = false;

  public static @NotNull CRecord create()
  {
    return new de.renmevio.nyssr.record.CRecord(ID);
  }

  public static java.util.UUID getId(final @NotNull CRecord aRecord, final java.util.UUID aDefault)
  {
    final ISlot tempSlot = aRecord.getSlot(SLOT_ID);
    if (tempSlot == null)
    {
      return aDefault;
    }
    return (java.util.UUID) tempSlot.getValue();
  }

  /**
   * A record that never had setNodes called returns aDefault here, so a null default reaches
   * callers as null.
   */
  public static de.renmevio.nyssr.record.CRecord[] getNodes(
      final @NotNull CRecord aRecord, final de.renmevio.nyssr.record.CRecord[] aDefault)
  {
    final ISlot tempSlot = aRecord.getSlot(SLOT_NODES);
    if (tempSlot == null)
    {
      return aDefault;
    }
    // The cast to CRecord[] matches the RECORD_ARRAY slot type that setNodes writes, and the two
    // must be changed together or reads will throw ClassCastException.
    return (de.renmevio.nyssr.record.CRecord[]) tempSlot.getValue();
  }

  public static void setId(final @NotNull CRecord aRecord, final java.util.UUID aValue)
      throws de.renmevio.nyssr.exception.CException, CException
  {

    // The UUID slot type pairs with the UUID cast in getId.
    final ISlot tempSlot =
        CSlotFactoryHelper.fromObject(de.renmevio.nyssr.slot.CCommonSlotType.UUID, aValue);
    aRecord.addSlot(SLOT_ID, tempSlot);
  }

  public static void setNodes(final @NotNull CRecord aRecord, final de.renmevio.nyssr.record.CRecord[] aValue)
      throws de.renmevio.nyssr.exception.CException, CException
  {

    final ISlot tempSlot =
        CSlotFactoryHelper.fromObject(
            de.renmevio.nyssr.slot.CCommonSlotType.RECORD_ARRAY, aValue);
    aRecord.addSlot(SLOT_NODES, tempSlot);
  }
}
