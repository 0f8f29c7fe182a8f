package de.renmevio.nyssr.remoteskin.server.dialog.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Notification that a dialog has been closed.
 *
 * <pre>
 * Record: NotifyDialogClosed ( 'c9871d9d-eef6-4d6d-b71e-7e01841691c2' )
 *      Slot: Id ( '1' ) [ UUID ]
 *          Dialog Instance Id
 * </pre>
 */
public final class CRecordNotifyDialogClosed2 implements IGeneratedRecord {

  /**
   * Record type id that both sender and receiver must share. Changing it makes records of this
   * type unrecognised by the other side.
   */
  public static final IId ID = CIdFactory.fromObject("c9871d9d-eef6-4d6d-b71e-7e01841691c2");
  public static final String NAME = "NotifyDialogClosed";
  public static final String DESCRIPTION =
      "Notification that a Dialog has been closed.";
  public static final String[] NAMESPACES = {};

  /** Slot Name: 'Id' */
  public static final String SLOT_ID = "1";

  public static final boolean IS_NANO_SERVICE = false;

  /**
   * Create a new Instance of the Record "NotifyDialogClosed".
   *
   * @return the created Record.
   */
  public static @NotNull CRecord create() {
    // The new record has no slots, so getId returns the caller's default until setId is called.
    return new CRecord(ID);
  }

  /**
   * Returns the Dialog Instance Id.
   *
   * @param aRecord Record to get the Value from.
   * @param aDefault (optional) default value if the slot was not set
   * @return the Value of the slot if initialized, the default value if set otherwise null.
   */
  public static UUID getId(final @NotNull CRecord aRecord, final UUID aDefault) {
    // A record without slot "1" yields aDefault, which may itself be null. Callers must handle
    // null.
    ISlot slot = aRecord.getSlot(SLOT_ID);
    if (slot == null) {
      return aDefault;
    }

    // The cast assumes the slot was written as a UUID, as setId does. A slot of another type
    // stored under "1" throws ClassCastException here.
    return (UUID) slot.getValue();
  }

  /**
   * Set the value of the 'Id' slot to the given aValue.
   *
   * @param aRecord Record to set the slot on.
   * @param aValue the new value of the slot.
   * @throws CException if the slot could not be added or some other internal error occurred.
   */
  public static void setId(final @NotNull CRecord aRecord, final UUID aValue) throws CException {
    // The slot type UUID must stay in step with the cast in getId.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
    aRecord.addSlot(SLOT_ID, slot);
  }
}
