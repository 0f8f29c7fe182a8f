/*
 * Converts a CRecord to and from a JSON object holding the record id as a string and an optional
 * array of slot entries. Each entry carries the slot type name, the slot key and the slot's own
 * JSON value. Slots produce their JSON themselves, and the ISlotFactory maps type names back to
 * slot types and rebuilds the slots, so the factory must know every type name that toJson writes.
 * The byte array store is handed to every slot conversion in both directions.
 */
package de.renmevio.nyssr.impl.util;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.slot.ISlotFactory;
import de.renmevio.nyssr.util.CUtilString;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CJsonRecordUtil {
    private static final String ID = "id";
    private static final String SLOTS = "slots";
    private static final String TYPE = "type";
    private static final String VALUE = "value";
    private static final String KEY = "key";

private CJsonRecordUtil() {
}

    /**
     * Wandelt den Record in JSON um; Slots ohne JSON-Wert werden ausgelassen.
     *
     * @param aValue         the record object
     * @param aByteArrayStore byte Attachment Store
     * @return json representation
     */
    @NotNull
    public static CJsonObject toJson(@NotNull CRecord aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
        CJsonObject jo = new CJsonObject();

        // The id is written as a string, and fromJson rebuilds it through CIdFactory.fromObject.
        jo.put(ID, aValue.getId().valueToString());

        CJsonArray slotsArr = new CJsonArray();
        Map<String, ISlot> slots = aValue.getSlots();
        for (Map.Entry<String, ISlot> entry : slots.entrySet()) {
            ISlot value = entry.getValue();
            // A null slot in the map is skipped in the same way as a slot without a JSON value.
            if (value != null) {
                Object slotValueAsJson = value.toJson(aByteArrayStore);
                if (slotValueAsJson != null) {
                    CJsonObject slotJo = new CJsonObject();
                    slotJo.put(TYPE, value.getType().getName());
                    slotJo.put(KEY, entry.getKey());
                    slotJo.put(VALUE, slotValueAsJson);
                    slotsArr.add(slotJo);
                }
            }
        }

        // An empty array is left out, so a record without slots is written with only its id;
        // fromJson then finds no array and returns a record with no slots.
        if (slotsArr.size() > 0) {
            jo.put(SLOTS, slotsArr);
        }

        return jo;
    }

    /**
     * @param aValue         ein JSON Wert (typisch ein Objekt )
     * @param aByteArrayStore byte Attachment Store
     * @param aSlotFactory   die Slot Factory
     * @return ein Record, oder null wenn kein JSON Objekt oder keine gültige ID vorliegt
     */
    @Nullable
    public static CRecord fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore, @NotNull ISlotFactory aSlotFactory) {
        if (aValue instanceof CJsonObject) {
            CJsonObject jo = (CJsonObject) aValue;

            Object o = jo.getValue(ID);
            IId id = CIdFactory.fromObject(o);
            if (IId.INVALID.equals(id)) {
                return null;
            }

            CRecord record = new CRecord(id);

            o = jo.getValue(SLOTS);
            // A missing slots value, or one that is not an array, is not an error; the record is
            // returned with no slots.
            if (o instanceof CJsonArray) {
                CJsonArray slotsArr = (CJsonArray) o;
                for (Object child : slotsArr.getChildren()) {
                    if (child instanceof CJsonObject) {
                        CJsonObject slotJo = (CJsonObject) child;

                        // An entry is kept only if it has a valid key, a type name the factory
                        // knows, a non-null value and a slot the factory can build; an entry that
                        // fails any check is skipped, and the rest are still read.
                        String slotKey = CUtilJsonString.fromJson(slotJo, KEY, null);
                        if (CUtilString.isValid(slotKey)) {
                            String slotTypeName = CUtilJsonString.fromJson(slotJo, TYPE, null);
                            if (CUtilString.isValid(slotTypeName)) {
                                CSlotType slotType = aSlotFactory.getSlotTypeByName(slotTypeName);
                                if (slotType != null) {
                                    Object slotValue = slotJo.getValue(VALUE);
                                    if (slotValue != null) {
                                        ISlot slot = aSlotFactory.fromJson(slotType, slotValue, aByteArrayStore);
                                        if (slot != null) {
                                            record.addSlot(slotKey, slot);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The record is returned even when some or all slot entries were skipped, so a dropped
            // slot looks the same as one that was never written.
            return record;
        } else {
            return null;
        }
    }
}
