/*
 * Selection mode for a list, read from {"selectionMode": name} or a bare string and mapped to
 * ListSelectionModel constants, with single as the default.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.enums.EListSelectionMode;
import de.renmevio.nyssr.util.CUtilEnum;

import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventListSelectionMode implements IRemoteSkinEvent {

	private static final String SELECTION_MODE = "selectionMode";

	private static final EListSelectionMode DEFAULT = EListSelectionMode.single;
	private static final String DEFAULT_STRING = DEFAULT.name();
	
	private final EListSelectionMode mMode;
	
	public CEventListSelectionMode(@NotNull EListSelectionMode aMode) {
		super();
		mMode = aMode;
	}
	
	@Nullable
	public static CEventListSelectionMode create(@Nullable Object aValue) {
		if (aValue instanceof CJsonObject) {
			CJsonObject jo = (CJsonObject)aValue;
			// A missing key gives the default's name, and an unknown name also falls back to
			// single, so any JSON object yields an event.
			String s = CUtilJsonString.fromJson(jo, SELECTION_MODE, DEFAULT_STRING);
			EListSelectionMode mode = CUtilEnum.fromString(EListSelectionMode.class, s, DEFAULT);
			return new CEventListSelectionMode(mode);
		} else if (aValue instanceof String) {
			EListSelectionMode mode = CUtilEnum.fromString(EListSelectionMode.class, (String)aValue, DEFAULT);
			return new CEventListSelectionMode(mode);
		}
		// Inputs that are neither an object nor a string, including null, give null here, unlike
		// CEventListBoxLayout.
		return null;
	}

	@NotNull
	public EListSelectionMode getMode() {
		return mMode;
	}

	@Override
	@NotNull
	public Object toJson() {
		CJsonObject jo = new CJsonObject(true);
		// The mode is always written, even when it is the default.
		jo.put(SELECTION_MODE, mMode.name());
		return jo;
	}
	
	
	public int getSwingConstant() {
		// multipleintervals maps to MULTIPLE_INTERVAL_SELECTION and singleinterval to
		// SINGLE_INTERVAL_SELECTION, while single and any other mode give SINGLE_SELECTION.
		switch (mMode) {
		case multipleintervals:
			return ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
		case singleinterval:
			return ListSelectionModel.SINGLE_INTERVAL_SELECTION;
		case single:
		default:
			return ListSelectionModel.SINGLE_SELECTION;
		}
	}

	
}
