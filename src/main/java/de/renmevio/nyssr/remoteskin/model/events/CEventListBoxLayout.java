/*
 * Carries a list box layout choice, read from a {"layout": name} object or a bare string and
 * mapped onto JList orientation constants. Vertical is the default and is left out of the JSON.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.enums.EListBoxLayout;
import de.renmevio.nyssr.util.CUtilEnum;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventListBoxLayout implements IRemoteSkinEvent {
	
	static final String KEY_LAYOUT = "layout";
	
	private static final EListBoxLayout DEFAULT_LAYOUT = EListBoxLayout.vertical;

	private final EListBoxLayout mLayout;
	
	public CEventListBoxLayout(@NotNull EListBoxLayout aLayout) {
		super();
		mLayout = aLayout;
	}

	@Nullable
	public static CEventListBoxLayout create(@Nullable Object aValue) {
		if (aValue instanceof CJsonObject) {
			CJsonObject jo = (CJsonObject)aValue;
			// Unlike most factories here, create never returns null: any input that is not a
			// string, including null, gives the vertical default.
			return convertString(jo.getValue(KEY_LAYOUT));
		} else {
			return convertString(aValue);
		}
	}
	
	@Nullable
	private static CEventListBoxLayout convertString(@Nullable Object aValue) {
		if (aValue instanceof String) {
			// An unknown layout name also falls back to vertical.
			EListBoxLayout layout = CUtilEnum.fromString(EListBoxLayout.class, (String)aValue, DEFAULT_LAYOUT);
			return new CEventListBoxLayout(layout);
		}
		return new CEventListBoxLayout(DEFAULT_LAYOUT);
	}
	
	@Override
	@NotNull
	public Object toJson() {
		CJsonObject jo = new CJsonObject(true);
		// The default is omitted because a missing key reads back as vertical, so {} round-trips
		// to vertical.
		if (mLayout != DEFAULT_LAYOUT) {
			jo.put(KEY_LAYOUT, mLayout.name());
		}
		return jo;
	}
	
	/**
	 * Maps the layout to the matching Swing JList layout orientation.
	 * @return the JList layout orientation constant
	 */
	public int getSwingConstant() {
		// horizontalWrap and verticalWrap map to their wrap constants, and vertical or any other
		// layout gives JList.VERTICAL.
		switch (mLayout) {
		case horizontalWrap:
			return JList.HORIZONTAL_WRAP;
		case verticalWrap:
			return JList.VERTICAL_WRAP;
		case vertical:
		default:
			return JList.VERTICAL;
		}
	}

	public EListBoxLayout getLayout() {
		return mLayout;
	}
	
	
	
	
}
