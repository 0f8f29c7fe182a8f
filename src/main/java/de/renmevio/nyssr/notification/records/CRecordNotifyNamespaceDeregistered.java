/*
 * Defines a generated record type whose one optional slot, keyed "NAMESPACE", holds an IId, with
 * static helpers to create an empty record and to get and set that id. Getting returns the
 * caller's default when the slot is absent, and setting wraps the id as an ID-typed slot before
 * adding it.
 */
package de.renmevio.nyssr.notification.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

final public class CRecordNotifyNamespaceDeregistered implements IGeneratedRecord {
    /**
     * Fixed identifier that create passes to every new record of this type.
     */
    public static final IId ID = CIdFactory.fromObject("d913816d-207e-4d82-86af-7940c22a4ab6"); //$NON-NLS-1$
    public static final String NAME = "NotifyNamespaceDeregistered"; //$NON-NLS-1$
    public static final String DESCRIPTION = "Notification that a namespace has been removed"; //$NON-NLS-1$
    public static final String[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;


    public static final String SLOT_NAMESPACE = "NAMESPACE";

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static IId getNamespace(@NotNull final CRecord aRecord, final IId defaults) {
        final ISlot slot = aRecord.getSlot(SLOT_NAMESPACE);
        if (slot == null) {
            return defaults;
        }
        // Unchecked cast: a slot under this key holding anything but an IId throws
        // ClassCastException here.
        return (IId) slot.getValue();
    }

    public static void setNamespace(@NotNull final CRecord aRecord, final IId value) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, value);
        aRecord.addSlot(SLOT_NAMESPACE, slot);
    }
}
