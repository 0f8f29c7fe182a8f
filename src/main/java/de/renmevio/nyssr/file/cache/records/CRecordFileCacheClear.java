/*
 * Generated record type with no slots that requests emptying the whole file cache; create() builds
 * an empty record carrying this type's ID.
 */
package de.renmevio.nyssr.file.cache.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

public final class CRecordFileCacheClear implements IGeneratedRecord {
    public static final IId ID;
    public static final String NAME = "FileCacheClear";
    public static final String DESCRIPTION = "Remove all cached files from the file cache.";
    public static final String[] NAMESPACES;
    public static final boolean IS_NANO_SERVICE = false;

    public CRecordFileCacheClear() {
    }

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    static {
        // ID is built once at class load from a fixed identifier string and is what create()
        // stamps on every record; NAMESPACES is empty.
        ID = CIdFactory.fromObject("c87c9748-aff8-4ecf-bd56-62cd084709a8");
        NAMESPACES = new String[0];
    }
}
