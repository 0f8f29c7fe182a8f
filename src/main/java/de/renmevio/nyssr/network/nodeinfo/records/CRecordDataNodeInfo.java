/*
 * Static accessors for a node-description record. create() makes a CRecord tagged with ID, each
 * setter wraps a value in a typed slot stored under a fixed string key, and each getter reads that
 * key back. The getters return the caller's default when the key has no slot and otherwise cast
 * the slot value to the type the matching setter stored. A getter and its setter must therefore
 * agree on both key and slot type.
 */
package de.renmevio.nyssr.network.nodeinfo.records;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordDataNodeInfo implements IGeneratedRecord {
    /**
     * Identifier attached to every record made by create(); it is parsed once from a fixed string
     * when the class loads.
     */
    public static final IId ID = CIdFactory.fromObject("ce9e40b2-832a-4563-9d2e-d0c9c3a6cc24");

    public static final String NAME = "DataNodeInfo";

    public static final String DESCRIPTION = "A public description for one nodes.";

    /**
     * Slot keys are numeric strings and must stay unique within this record type, because each
     * getter finds its value only by key. The keys are not declared in numeric order, so check all
     * of them before adding one.
     */
    public static final String SLOT_DESCRIPTION = "4";
    public static final String SLOT_INSTANCE_ID = "7";
    public static final String SLOT_LICENSE = "6";
    public static final String SLOT_NAME = "2";
    public static final String SLOT_NODE = "1";
    public static final String SLOT_PACKET_BUILDER_SEQUENCE = "5";
    public static final String SLOT_TYPE_OF_NODE = "8";
    public static final String SLOT_VENDOR = "3";
    public static final String SLOT_START_TIME = "9";

    /**
     * No namespaces, unlike CRecordGetNodeInfo, which lists SYSTEM.
     */
    public static final String[] NAMESPACES = new String[] {};

    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault when no slot is stored under SLOT_DESCRIPTION, and a slot there holding
     * anything but a String makes the cast throw ClassCastException. For example, after
     * setDescription(r, "d"), getDescription(r, "x") yields "d"; with no such slot it yields "x".
     */
    public static String getDescription(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_DESCRIPTION);
        if (slot == null) {
            return aDefault;
        }
        return (java.lang.String)slot.getValue();
    }

    /**
     * Instance id and license are both UUID slots under different keys (7 and 6), so swapping the
     * keys would read one as the other without any type error.
     */
    public static java.util.UUID getInstanceId(@NotNull final CRecord aRecord, final java.util.UUID aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_INSTANCE_ID);
        if (slot == null) {
            return aDefault;
        }
        return (java.util.UUID)slot.getValue();
    }

    public static java.util.UUID getLicense(@NotNull final CRecord aRecord, final java.util.UUID aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_LICENSE);
        if (slot == null) {
            return aDefault;
        }
        return (java.util.UUID)slot.getValue();
    }

    public static String getName(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_NAME);
        if (slot == null) {
            return aDefault;
        }
        return (java.lang.String)slot.getValue();
    }

    /**
     * setNode stores the address with the NODE_ADDRESS slot type, which is what lets the
     * CNodeAddress cast here succeed.
     */
    public static CNodeAddress getNode(@NotNull final CRecord aRecord, final CNodeAddress aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_NODE);
        if (slot == null) {
            return aDefault;
        }
        return (CNodeAddress)slot.getValue();
    }

    public static String getPacketBuilderSequence(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_PACKET_BUILDER_SEQUENCE);
        if (slot == null) {
            return aDefault;
        }
        return (java.lang.String)slot.getValue();
    }

    public static String getTypeOfNode(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_TYPE_OF_NODE);
        if (slot == null) {
            return aDefault;
        }
        return (java.lang.String)slot.getValue();
    }

    public static String getVendor(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_VENDOR);
        if (slot == null) {
            return aDefault;
        }
        return (java.lang.String)slot.getValue();
    }

    /**
     * The slot is built first, so a CException from CSlotFactoryHelper leaves the record
     * unchanged; how addSlot treats an existing key is decided by CRecord.
     */
    public static void setDescription(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_DESCRIPTION, slot);
    }

    public static void setInstanceId(@NotNull final CRecord aRecord, final java.util.UUID aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_INSTANCE_ID, slot);
    }

    public static void setLicense(@NotNull final CRecord aRecord, final java.util.UUID aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_LICENSE, slot);
    }

    public static void setName(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NAME, slot);
    }

    public static void setNode(@NotNull final CRecord aRecord, final CNodeAddress aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
        aRecord.addSlot(SLOT_NODE, slot);
    }

    public static void setPacketBuilderSequence(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PACKET_BUILDER_SEQUENCE, slot);
    }

    public static void setTypeOfNode(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_TYPE_OF_NODE, slot);
    }

    /**
     * Unlike the other getters this one has no explicit cast and takes its result type from the
     * LocalDateTime return; setStartTime writes the slot as LOCAL_DATE_TIME.
     */
    public static java.time.LocalDateTime getStartTime(@NotNull final CRecord aRecord, final java.time.LocalDateTime aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_START_TIME);
        return slot == null ? aDefault : slot.getValue();
    }

    public static void setStartTime(@NotNull final CRecord aRecord, final java.time.LocalDateTime aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LOCAL_DATE_TIME, aValue);
        aRecord.addSlot(SLOT_START_TIME, slot);
    }

    public static void setVendor(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_VENDOR, slot);
    }
}
