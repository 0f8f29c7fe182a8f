/*
 * Describes the application-preset record, which ties a preset name to an application UUID and a
 * set of string properties, and gives static helpers to create such a record and read or write its
 * three slots. Each setter wraps its value in a typed slot and stores it under a fixed key. Each
 * getter reads that key back and falls back to the given default when the slot is absent.
 */
package de.renmevio.nyssr.app.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Represents an application preset.
 * <p>
 * This is an automatically generated class!
 */
public final class CRecordDataApplicationPreset implements IGeneratedRecord {

    /**
     * Type identifier for records built by create, made once from the fixed string.
     */
    public static final IId ID = CIdFactory.fromObject(
            "051c191f-289a-4feb-a29a-53a5c9285fdc");

    public static final String NAME = "DataApplicationPreset";

    public static final String DESCRIPTION = "An application preset.";

    /**
     * Keys are not in declaration order: preset name is 1, application id 2, properties 3. They
     * belong to this record type only; the instance record keeps its application id under 4.
     */
    public static final String SLOT_APPLICATION_ID = "2";

    public static final String SLOT_PRESET_NAME = "1";

    public static final String SLOT_PROPERTIES = "3";

    public static final String[] NAMESPACES = new String[]{};

    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault only when key 2 has no slot; a stored value that is not a UUID fails the
     * cast.
     */
    public static UUID getApplicationId(@NotNull final CRecord aRecord, final UUID aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_APPLICATION_ID);
        return _data == null
                    ? aDefault
                    : (UUID) _data.getValue();
    }

    public static String getPresetName(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_PRESET_NAME);
        return _data == null
                    ? aDefault
                    : (String) _data.getValue();
    }

    public static CStringProperties getProperties(@NotNull final CRecord aRecord, final CStringProperties aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_PROPERTIES);
        return _data == null
                    ? aDefault
                    : (CStringProperties) _data.getValue();
    }

    /**
     * A CException from slot creation or from addSlot propagates; if the factory throws, the
     * record is left unchanged.
     */
    public static void setApplicationId(@NotNull final CRecord aRecord, final UUID aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_APPLICATION_ID, _slot);
    }

    public static void setPresetName(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PRESET_NAME, _slot);
    }

    /**
     * STRING_PROPERTIES slot type, matching the CStringProperties cast in getProperties.
     */
    public static void setProperties(@NotNull final CRecord aRecord, final CStringProperties aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);
        aRecord.addSlot(SLOT_PROPERTIES, _slot);
    }

}
