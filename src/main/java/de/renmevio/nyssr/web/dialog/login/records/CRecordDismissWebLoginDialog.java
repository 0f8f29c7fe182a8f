/*
 * Defines a record type with no slots, so only its ID matters. Static create() builds a CRecord
 * tagged with that ID, alongside its name, description and empty namespace list.
 */
package de.renmevio.nyssr.web.dialog.login.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

public final class CRecordDismissWebLoginDialog implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("ea7ef1e5-3ada-468d-bb57-4ea7e4454383");

    public static final String NAME = "DismissWebLoginDialog";

    public static final String DESCRIPTION = "Dismiss the web login dialog.";

    public static final String[] NAMESPACES = {};

    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        // Each call returns a new record with no slots, so the ID field is what marks its kind.
        return new CRecord(ID);
    }

}
