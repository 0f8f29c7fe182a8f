/*
 * Defines a record type that has no slots and carries only its fixed ID. Static fields give its
 * name, its description, the SYSTEM namespace and a nano-service flag.
 */
package de.renmevio.nyssr.software.updater.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * You can create a new record of this type with {@link CRecordCancelReboot#create()}
 */
public final class CRecordCancelReboot implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("d163f13c-59bf-43df-940e-b027b473c0a3");
    public static final String NAME = "CancelReboot";
    public static final String DESCRIPTION = "Cancel a timed reboot order.";
    public static final String[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Each call builds a new record from ID alone, so there is nothing to set on it afterwards.
     */
    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }
}
