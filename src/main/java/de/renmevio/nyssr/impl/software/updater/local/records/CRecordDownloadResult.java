package de.renmevio.nyssr.impl.software.updater.local.records;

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
 * The generated class for the {@link IRecord} "{@value NAME}".
 */
public final class CRecordDownloadResult implements IGeneratedRecord {
	/**
	 * The {@link IId} of the {@link IRecord}.
	 */
	public static final IId ID = CIdFactory.fromObject("DownloadResult");

	/**
	 * The name of the {@link IRecord}.
	 */
	public static final String NAME = "DownloadResult";

	/**
	 * A description for the {@link IRecord}.
	 */
	public static final String DESCRIPTION = "The result of the download process.";

	/**
	 * The name of the code {@link ISlot}.
	 * <p>
	 * The result of the download.
	 */
	public static final String SLOT_RESULT_CODE = "code";

	/**
	 * The name of the text {@link ISlot}.
	 * <p>
	 * The reason of the error (if an error occurs).
	 */
	public static final String SLOT_RESULT_TEXT = "text";

	/**
	 * Namespaces used inside this {@link IRecord}.
	 */
	public static final String[] NAMESPACES = new String[0];

	/**
	 * Whether this {@link IRecord} is a nano service.
	 */
	public static final boolean IS_NANO_SERVICE = false;

	/**
	 * Creates a new {@link CRecord} with the {@link #ID} of the {@link IRecord}.
	 *
	 * @return The new {@link CRecord} with the {@link #ID} of the {@link IRecord}.
	 */
	@NotNull
	public static CRecord create() {
		// The new record carries only the ID. Until the setters run, both getters return their
		// defaults.
		return new CRecord(ID);
	}

	/**
	 * @param aRecord
	 * @param aDefault
	 * @return The result of the download. If the {@link ISlot} doesn't exist, the default parameter is returned.
	 */
	public static int getResultCode(@NotNull CRecord aRecord, int aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_RESULT_CODE);

		if (slot == null) {
			return aDefault;
		}
		else {
			// This assumes the code slot holds an Integer. A slot of another type throws
			// ClassCastException, and a null value throws NullPointerException on unboxing.
			return ((Integer)slot.getValue()).intValue();
		}
	}

	/**
	 * @param aRecord
	 * @param aDefault
	 * @return The reason of the error (if an error occurs). If the {@link ISlot} doesn't exist, the default parameter is returned.
	 */
	public static String getResultText(@NotNull CRecord aRecord, String aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_RESULT_TEXT);

		if (slot == null) {
			return aDefault;
		}
		else {
			// The default applies only when the slot is absent. A present slot holding null
			// returns null.
			return ((String)slot.getValue());
		}
	}

	/**
	 * @param aRecord
	 * @param aValue
	 * @throws CException
	 */
	public static void setResultCode(@NotNull CRecord aRecord, int aValue) throws CException {
		// The value is boxed into an INT slot so that the Integer cast in getResultCode matches.
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, Integer.valueOf(aValue));

		aRecord.addSlot(SLOT_RESULT_CODE, slot);
	}

	/**
	 * @param aRecord
	 * @param aValue
	 * @throws CException
	 */
	public static void setResultText(@NotNull CRecord aRecord, String aValue) throws CException {
		// The value is stored as a STRING slot, which matches the String cast in getResultText.
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);

		aRecord.addSlot(SLOT_RESULT_TEXT, slot);
	}
}
