/*
 * Static helpers for a generated notification record saying a file was imported into the indexed
 * directory. create builds a record tagged with this type's id. setFileRecord stores the imported
 * file's own record as a record-typed slot. getFileRecord reads that slot back, or returns a
 * caller-supplied default when it is absent.
 */
package de.renmevio.nyssr.impl.file.store.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"StaticInitializerReferencesSubClass", "UtilityClass", "unused", "ClassNameSameAsAncestorName"})
public final class CRecordSfsNotifyFileImported implements IGeneratedRecord {
	
	public static final IId ID = CIdFactory.fromObject("02bf09f0-d1d8-40af-9788-e9a46c884c74");

	public static final String NAME = "SfsNotifyFileImported";

	public static final String DESCRIPTION = "Notification: A file has been imported into the indexed directory.";

	// Slot key used by both the getter and the setter, so a stored file record can be read back.
	public static final String SLOT_FILE_RECORD = "1";

	public static final String[] NAMESPACES = {};

	public static final boolean IS_NANO_SERVICE = false;

	@SuppressWarnings("NestedAssignment")
	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	public static CRecord getFileRecord(@NotNull final CRecord _Record, final CRecord _DefaultRecord) {
		final ISlot slot = _Record.getSlot(SLOT_FILE_RECORD);
		// An absent slot yields the default, which may itself be null; a present slot's value is
		// cast to CRecord without a type check.
		if (slot == null)
			return _DefaultRecord;
		else
			return (CRecord) slot.getValue();
	}

	public static void setFileRecord(@NotNull final CRecord _Record, final CRecord fileRecord) throws CException {
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, fileRecord);
		_Record.addSlot(SLOT_FILE_RECORD, slot);
	}
}
