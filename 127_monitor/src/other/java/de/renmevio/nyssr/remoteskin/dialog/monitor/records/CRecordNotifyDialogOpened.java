package de.renmevio.nyssr.remoteskin.dialog.monitor.records;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Notification that a RemoteSkin dialog has been created.
 */
public final class CRecordNotifyDialogOpened implements IGeneratedRecord {

    /** The id */
    public static final IId ID = CIdFactory.fromObject("588d17f7-1065-40a3-ab7a-2729b320a361");

    /** The name */
    public static final String NAME = "NotifyDialogOpened";

    /** The description */
    public static final String DESCRIPTION = "Notification that a RemoteSkin dialog has been created.";

    /** The client context address slot id */
    public static final String SLOT_CLIENT_CONTEXT_ADDRESS = "3";

    /** The client context id slot id */
    public static final String SLOT_CLIENT_CONTEXT_ID = "2";

    /** The dialog type slot id */
    public static final String SLOT_DIALOG_TYPE = "6";

    /** The id slot id */
    public static final String SLOT_ID = "1";

    /** The parent widget id slot id */
    public static final String SLOT_PARENT_WIDGET_ID = "5";

    /** The platform type slot id */
    public static final String SLOT_PLATFORM_TYPE = "4";

    /** The session token slot id */
    public static final String SLOT_SESSION_TOKEN = "7";

    /** The namespaces */
    public static final String[] NAMESPACES = new String[] { "SYSTEM" };

    /** <code>true</code> if this is a nano-service */
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Creates an empty record
     *
     * @return An empty record
     */
    @NotNull
    public static CRecord create() {
        // Starts with no slots. Every getter returns its default until the matching setter has
        // run.
        return new CRecord(ID);
    }

    /**
     * Extracts the value of the <b>client context address</b> slot and returns it as {@link CTargetAddress}.
     *
     * @param aRecord The record from which the value shall be extracted.
     * @param aDefaultValue The default value that shall be returned if the slot is not present.
     *
     * @return The client context address value.
     */
    public static CTargetAddress getClientContextAddress(@NotNull final CRecord aRecord, final CTargetAddress aDefaultValue) {
        // The keys are "1" to "7", one per field. Reusing a key would make two fields share one
        // slot.
        final ISlot s = aRecord.getSlot(SLOT_CLIENT_CONTEXT_ADDRESS);
        // The default covers only a missing slot. A stored null comes back as null, not as the
        // default.
        return s == null ? aDefaultValue : (CTargetAddress) s.getValue();
    }

    /**
     * Extracts the value of the <b>client context id</b> slot and returns it as {@link IId}.
     *
     * @param aRecord The record from which the value shall be extracted.
     * @param aDefaultValue The default value that shall be returned if the slot is not present.
     *
     * @return The client context id value.
     */
    public static IId getClientContextId(@NotNull final CRecord aRecord, final IId aDefaultValue) {
        // Key "2" holds the client context id, and key "3" holds its address.
        final ISlot s = aRecord.getSlot(SLOT_CLIENT_CONTEXT_ID);
        // The cast must match the ID slot type written by setClientContextId.
        return s == null ? aDefaultValue : (IId) s.getValue();
    }

    /**
     * Extracts the value of the <b>dialog type</b> slot and returns it as {@link String}.
     *
     * @param aRecord The record from which the value shall be extracted.
     * @param aDefaultValue The default value that shall be returned if the slot is not present.
     *
     * @return The dialog type value.
     */
    public static String getDialogType(@NotNull final CRecord aRecord, final String aDefaultValue) {
        // Key "6" is read here, and it is not the same as the platform type under "4".
        final ISlot s = aRecord.getSlot(SLOT_DIALOG_TYPE);
        // A non-String value in this slot throws ClassCastException.
        return s == null ? aDefaultValue : (String) s.getValue();
    }

    /**
     * Extracts the value of the <b>id</b> slot and returns it as {@link UUID}.
     *
     * @param aRecord The record from which the value shall be extracted.
     * @param aDefaultValue The default value that shall be returned if the slot is not present.
     *
     * @return The id value.
     */
    public static UUID getId(@NotNull final CRecord aRecord, final UUID aDefaultValue) {
        // Key "1" is also the id key of CRecordNotifyDialogClosed, so both records are read under
        // the same key.
        final ISlot s = aRecord.getSlot(SLOT_ID);
        // Matches the UUID slot type written by setId.
        return s == null ? aDefaultValue : (UUID) s.getValue();
    }

    /**
     * Extracts the value of the <b>parent widget id</b> slot and returns it as {@link CWidgetId}.
     *
     * @param aRecord The record from which the value shall be extracted.
     * @param aDefaultValue The default value that shall be returned if the slot is not present.
     *
     * @return The parent widget id value.
     */
    public static CWidgetId getParentWidgetId(@NotNull final CRecord aRecord, final CWidgetId aDefaultValue) {
        // The parent widget id is optional to readers. Pass null as the default to tell an absent
        // slot apart.
        final ISlot s = aRecord.getSlot(SLOT_PARENT_WIDGET_ID);
        // Matches the WIDGET_ID slot type written by setParentWidgetId.
        return s == null ? aDefaultValue : (CWidgetId) s.getValue();
    }

    /**
     * Extracts the value of the <b>platform type</b> slot and returns it as {@link String}.
     *
     * @param aRecord The record from which the value shall be extracted.
     * @param aDefaultValue The default value that shall be returned if the slot is not present.
     *
     * @return The platform type value.
     */
    public static String getPlatformType(@NotNull final CRecord aRecord, final String aDefaultValue) {
        // Key "4" holds the platform type.
        final ISlot s = aRecord.getSlot(SLOT_PLATFORM_TYPE);
        // A non-String value in this slot throws ClassCastException.
        return s == null ? aDefaultValue : (String) s.getValue();
    }

    /**
     * Extracts the value of the <b>session token</b> slot and returns it as {@link String}.
     *
     * @param aRecord The record from which the value shall be extracted.
     * @param aDefaultValue The default value that shall be returned if the slot is not present.
     *
     * @return The session token value.
     */
    public static String getSessionToken(@NotNull final CRecord aRecord, final String aDefaultValue) {
        // Key "7" holds the session token.
        final ISlot s = aRecord.getSlot(SLOT_SESSION_TOKEN);
        // Both the session token and the platform type are STRING slots. Only the key tells them
        // apart.
        return s == null ? aDefaultValue : (String) s.getValue();
    }

    /**
     * Sets the value of the <b>client context address</b> slot.
     *
     * @param aRecord The record whose slot shall be set
     * @param aValue The new value
     *
     * @throws CException If the slot cannot be created
     */
    public static void setClientContextAddress(@NotNull final CRecord aRecord, final CTargetAddress aValue) throws CException {
        // The slot type must stay TARGET_ADDRESS so the cast in getClientContextAddress holds.
        final ISlot s = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        // Written under the same key constant the getter reads.
        aRecord.addSlot(SLOT_CLIENT_CONTEXT_ADDRESS, s);
    }

    /**
     * Sets the value of the <b>client context id</b> slot.
     *
     * @param aRecord The record whose slot shall be set
     * @param aValue The new value
     *
     * @throws CException If the slot cannot be created
     */
    public static void setClientContextId(@NotNull final CRecord aRecord, final IId aValue) throws CException {
        // ID slot type, paired with the IId cast in getClientContextId.
        final ISlot s = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_CLIENT_CONTEXT_ID, s);
    }

    /**
     * Sets the value of the <b>dialog type</b> slot.
     *
     * @param aRecord The record whose slot shall be set
     * @param aValue The new value
     *
     * @throws CException If the slot cannot be created
     */
    public static void setDialogType(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // STRING slot type, paired with the String cast in getDialogType.
        final ISlot s = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_DIALOG_TYPE, s);
    }

    /**
     * Sets the value of the <b>id</b> slot.
     *
     * @param aRecord The record whose slot shall be set
     * @param aValue The new value
     *
     * @throws CException If the slot cannot be created
     */
    public static void setId(@NotNull final CRecord aRecord, final UUID aValue) throws CException {
        // UUID slot type, paired with the cast in getId.
        final ISlot s = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_ID, s);
    }

    /**
     * Sets the value of the <b>parent widget id</b> slot.
     *
     * @param aRecord The record whose slot shall be set
     * @param aValue The new value
     *
     * @throws CException If the slot cannot be created
     */
    public static void setParentWidgetId(@NotNull final CRecord aRecord, final CWidgetId aValue) throws CException {
        // WIDGET_ID slot type, paired with the CWidgetId cast in getParentWidgetId.
        final ISlot s = CSlotFactoryHelper.fromObject(CCommonSlotType.WIDGET_ID, aValue);
        aRecord.addSlot(SLOT_PARENT_WIDGET_ID, s);
    }

    /**
     * Sets the value of the <b>platform type</b> slot.
     *
     * @param aRecord The record whose slot shall be set
     * @param aValue The new value
     *
     * @throws CException If the slot cannot be created
     */
    public static void setPlatformType(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // STRING slot type. Only the key keeps this apart from the other string fields.
        final ISlot s = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PLATFORM_TYPE, s);
    }

    /**
     * Sets the value of the <b>session token</b> slot.
     *
     * @param aRecord The record whose slot shall be set
     * @param aValue The new value
     *
     * @throws CException If the slot cannot be created
     */
    public static void setSessionToken(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // STRING slot type, read back by getSessionToken under key "7".
        final ISlot s = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_SESSION_TOKEN, s);
    }

}
