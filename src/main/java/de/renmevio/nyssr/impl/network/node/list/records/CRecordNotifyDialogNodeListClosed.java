/*
 * Builds and reads a record type, known by the fixed ID, that carries one UUID value under slot
 * key "1". create() makes an empty record of this type, and setId wraps the UUID in a UUID-typed
 * slot and adds it. getId reads the slot back and returns the caller's default when the record has
 * no slot under that key.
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

public final class CRecordNotifyDialogNodeListClosed implements IGeneratedRecord
{
  public static final IId     ID           =
      CIdFactory.fromObject("591a4f0d-982b-4e68-ad8c-dafbd9c10c7d");
  public static final String  NAME         = "NotifyDialogNodeListClosed";
  public static final String  DESCRIPTION  =
      "Notification that a dialog has been closed";
  public static final String  SLOT_ID      = "1";

  public static final String[] NAMESPACES     = new String[] {};
  public static final boolean IS_NANO_SERVICE = false;

  /**
   * The new record has no slots, so getId returns its default until setId has been called on it.
   */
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
    // The cast relies on the slot having been written as a UUID, as setId does, and a slot of
    // another type under key "1" would throw ClassCastException.
    return (java.util.UUID) tempSlot.getValue();
  }

  public static void setId(final @NotNull CRecord aRecord, final java.util.UUID aValue)
      throws de.renmevio.nyssr.exception.CException, CException
  {

    final ISlot tempSlot =
        CSlotFactoryHelper.fromObject(de.renmevio.nyssr.slot.CCommonSlotType.UUID, aValue);
    aRecord.addSlot(SLOT_ID, tempSlot);
  }

}
