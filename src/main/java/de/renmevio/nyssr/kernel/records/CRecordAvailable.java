package de.renmevio.nyssr.kernel.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

/**
 * A service is available.<br>
 */
public final class CRecordAvailable implements IGeneratedRecord
{
    /** Id of current record. */
    public static final IId   ID                 = CIdFactory.fromObject("c5c08bf1-bad8-4118-9a26-ffa3b196926d");
    /** Readable name of this record. */
    public static final String NAME               = "Available";
    /** Description of meaning and usage */
    public static final String DESCRIPTION        = "A service is available.";

    /**
     * Slot keys. The getter and setter of each field share one constant, so changing a value
     * affects both.
     */
    public static final String SLOT_AVAILABLE     = "2";
    public static final String SLOT_ID            = "1";

    public static final String[] NAMESPACES         = new String[]{"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Returns a record carrying ID. Slots are added with setAvailable and setId.
     */
    public static @NotNull CRecord create()
    {
        return new CRecord(ID);
    }

    /**
     * True if id is available.
     * @param aRecord record to read from
     * @param aDefault value returned if the slot is missing
     * @return the value of the slot or the default if slot is missing.
     */
    public static boolean getAvailable(final @NotNull CRecord aRecord, final boolean aDefault)
    {
        // aDefault is used only when the slot is absent, not when its value is false.
        final ISlot slot = aRecord.getSlot(SLOT_AVAILABLE);

        if (null == slot)
        {
            return aDefault;
        }

        // Unboxes the value. A non-Boolean value throws ClassCastException and a null value throws
        // NullPointerException.
        return (boolean)slot.getValue();
    }

    /**
     * Id of the service.
     * @param aRecord record to read from
     * @param aDefault value returned if the slot is missing
     * @return the value of the slot or the default if slot is missing.
     */
    public static IId getId(final @NotNull CRecord aRecord, final IId aDefault)
    {
        final ISlot slot = aRecord.getSlot(SLOT_ID);

        if (null == slot)
        {
            return aDefault;
        }

        // Cast without a check. A slot of another type throws ClassCastException, and a null value
        // is returned as is.
        return (IId)slot.getValue();
    }

    /**
     * True if id is available.
     * @param aRecord record to set slot to
     * @param aValue value for slot
     * @throws CException when slot can't be set
     */
    public static void setAvailable(final @NotNull CRecord aRecord,
                                    final boolean aValue) throws CException
    {
        // Slot type BOOLEAN matches the cast in getAvailable.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN,
                                                         aValue);
        aRecord.addSlot(SLOT_AVAILABLE, slot);
    }

    /**
     * Id of the service.
     * @param aRecord record to set slot to
     * @param aValue value for slot
     * @throws CException when slot can't be set
     */
    public static void setId(final @NotNull CRecord aRecord,
                             final IId aValue) throws CException
    {
        // Slot type ID matches the IId cast in getId.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID,
                                                         aValue);
        aRecord.addSlot(SLOT_ID, slot);
    }
}
