/*
 * Defines the record that asks for the web login dialog to be created and shown, plus static
 * accessors for its five slots. Callers build it with create() and fill slots through the setters.
 * Readers pull values through the getters, each of which takes a fallback for an absent slot. Each
 * setter and getter pair uses the same key constant and slot type, so a value written by one
 * setter comes back from the matching getter with the matching cast.
 */
package de.renmevio.nyssr.web.dialog.login.records;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordShowWebLoginDialog implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("c834501b-8d58-42d3-97a6-812405533869");

    public static final String NAME = "ShowWebLoginDialog";

    public static final String DESCRIPTION = "Create and show the web login dialog.";

    /**
     * Slot keys are strings, and each setter and getter pair shares one key, so changing a key
     * here changes both sides together.
     */
    public static final String SLOT_CLIENT_TARGET_ADDRESS = "1";

    public static final String SLOT_OWNER_TARGET_ADDRESS = "2";

    public static final String SLOT_PARENT_WIDGET_ID = "3";

    public static final String SLOT_USER_ID = "4";

    public static final String SLOT_DIALOG_TARGET_ADDRESS = "10";

    public static final String[] NAMESPACES = {};

    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault only when the slot is absent. A present slot's value is cast to
     * CTargetAddress, which throws ClassCastException if something other than a target address was
     * stored under this key.
     */
    public static CTargetAddress getClientTargetAddress(@NotNull final CRecord aRecord, final CTargetAddress aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_CLIENT_TARGET_ADDRESS);
        if (null == slot) return aDefault;
        return (CTargetAddress)slot.getValue();
    }

    /**
     * Reads key 10, the one slot whose key is outside the 1 to 4 range used by the other four.
     */
    public static CTargetAddress getDialogTargetAddress(@NotNull final CRecord aRecord, final CTargetAddress aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_DIALOG_TARGET_ADDRESS);
        if (null == slot) return aDefault;
        return (CTargetAddress)slot.getValue();
    }

    public static CTargetAddress getOwnerTargetAddress(@NotNull final CRecord aRecord, final CTargetAddress aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_OWNER_TARGET_ADDRESS);
        if (null == slot) return aDefault;
        return (CTargetAddress)slot.getValue();
    }

    /**
     * Same lookup as the address getters, but cast to String to match the STRING slot written by
     * setParentWidgetId.
     */
    public static String getParentWidgetId(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_PARENT_WIDGET_ID);
        if (null == slot) return aDefault;
        return (String)slot.getValue();
    }

    /**
     * Returns the stored String, or aDefault when no user ID slot has been added.
     */
    public static String getUserId(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_USER_ID);
        if (null == slot) return aDefault;
        return (String)slot.getValue();
    }

    public static void setClientTargetAddress(@NotNull final CRecord aRecord, final CTargetAddress aValue)
            throws CException {
        // Wrapping the value in a TARGET_ADDRESS slot lets the cast in getClientTargetAddress
        // succeed. The declared CException may come from slot creation or from addSlot.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_CLIENT_TARGET_ADDRESS, slot);
    }

    public static void setDialogTargetAddress(@NotNull final CRecord aRecord, final CTargetAddress aValue)
            throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_DIALOG_TARGET_ADDRESS, slot);
    }

    public static void setOwnerTargetAddress(@NotNull final CRecord aRecord, final CTargetAddress aValue)
            throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_OWNER_TARGET_ADDRESS, slot);
    }

    public static void setParentWidgetId(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // A STRING-typed slot pairs with the String cast in getParentWidgetId.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PARENT_WIDGET_ID, slot);
    }

    public static void setUserId(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_USER_ID, slot);
    }

}
