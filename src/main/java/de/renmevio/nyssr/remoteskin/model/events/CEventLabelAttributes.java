/*
 * Mutable bundle of display attributes for a label: a value, icon, background and foreground
 * colour, border, font and tooltip. create fills a new instance from a JSON object, and each
 * attribute is parsed by its own type's factory. toJson(CJsonObject) writes only the non-null
 * attributes into a given object, so CEventLabelItem can put them next to its id. takeOver copies
 * every field reference from another instance, and both the copy constructor and update rely on
 * it.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.events.border.CJsonBorderUtil;
import de.renmevio.nyssr.remoteskin.model.events.border.IBorder;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventLabelAttributes implements IRemoteSkinEvent {

	
	static final String VALUE = "value";

	static final String ICON = "icon";

	static final String BACKGROUND = "background";

	static final String FOREGROUND = "foreground";

	static final String BORDER = "border";

	static final String FONT = "font";

	static final String TOOLTIP = "tooltip";

	
	private CEventColor mBackground;
	
	private IBorder mBorder;
	
	private CEventFont mFont;
	
	private CEventColor mForeground;
	
	private CEventIcon mIcon;
	
	private String mTooltip;
	
	/**
	 * Either a nested event, which is rendered and serialised through that event, or a plain value
	 * that is stored and written as given.
	 */
	private Object mValue;

	public CEventLabelAttributes() {
		super();
	}
	
	public CEventLabelAttributes(@NotNull CEventLabelAttributes aOther) {
		takeOver(aOther);
	}
	
	@Nullable
	public static CEventLabelAttributes create(@Nullable Object aValue) {
		if (aValue instanceof CJsonObject) {
			CJsonObject jo = (CJsonObject)aValue;
		
			CEventLabelAttributes event = new CEventLabelAttributes();

			// The value is stored without conversion, so a nested JSON object stays a CJsonObject
			// rather than becoming an event.
			Object value = jo.getValue(VALUE);
			event.setValue(value);

			CEventIcon icon = CEventIcon.fromObject(jo.getValue(ICON));
			event.setIcon(icon);

			CEventColor background = CEventColor.create(jo.getValue(BACKGROUND));
			event.setBackground(background);

			CEventColor foreground = CEventColor.create(jo.getValue(FOREGROUND));
			event.setForeground(foreground);

			// The border factory gets the whole object, not the value under the border key.
			IBorder border = CJsonBorderUtil.createBorder(jo);
			event.setBorder(border);

			CEventFont font = CEventFont.create(jo.getValue(FONT));
			event.setFont(font);

			// The tooltip is null when absent, and toJson writes it back only if
			// CUtilString.isValid accepts it.
			String tooltip = CUtilJsonString.fromJson(jo, TOOLTIP, null);
			event.setTooltip(tooltip);

			return event;
		}
		return null;
	}

	@Override
	public String toString() {

		// Converting the attributes to a string gives the displayed text, not a dump of the
		// fields.
		return getDisplayedText();
	}

	public Object getValue() {
		return mValue;
	}

	public void setValue(Object aValue) {
		mValue = aValue;
	}

	/**
	 * For a CEventText value the text comes from that event, other values use their toString, and
	 * a null value gives "".
	 */
	public String getDisplayedText() {
		if (mValue instanceof CEventText) {
			CEventText event = (CEventText)mValue;
			return event.getText();
		} else {
			return mValue == null ? "" : mValue.toString();
		}
	}
	
	
	
	public CEventIcon getIcon() {
		return mIcon;
	}

	public void setIcon(CEventIcon aIcon) {
		mIcon = aIcon;
	}

	public CEventFont getFont() {
		return mFont;
	}

	public void setFont(CEventFont aFont) {
		mFont = aFont;
	}

	public IBorder getBorder() {
		return mBorder;
	}

	public void setBorder(IBorder aBorder) {
		mBorder = aBorder;
	}
	
	public CEventColor getBackground() {
		return mBackground;
	}

	public void setBackground(CEventColor aBackground) {
		mBackground = aBackground;
	}

	public CEventColor getForeground() {
		return mForeground;
	}

	public void setForeground(CEventColor aForeground) {
		mForeground = aForeground;
	}

	public void toJson(@NotNull CJsonObject jo) {
		
		if (mValue != null) {
			// Nested events are serialised through their own toJson, and anything else is put into
			// the object unchanged.
			if (mValue instanceof IRemoteSkinEvent) {
				jo.put(VALUE, ((IRemoteSkinEvent)mValue).toJson());
			} else {
				jo.put(VALUE, mValue);
			}
		}		
		if (mIcon != null) {
			Object o = mIcon.toJson();
			jo.put(ICON, o);
		}
		if (mBackground != null) {
			Object o = mBackground.toJson();
			jo.put(BACKGROUND, o);
		}
		if (mForeground != null) {
			Object o = mForeground.toJson();
			jo.put(FOREGROUND, o);
		}
		if (mBorder != null) {
			Object o = mBorder.toJson();
			jo.put(BORDER, o);
		}
		if (mFont != null) {
			Object o = mFont.toJson();
			jo.put(FONT, o);
		}
		if (CUtilString.isValid(mTooltip)) {
			jo.put(TOOLTIP, mTooltip);
		}
	}
	
	@Override
	@NotNull
	public Object toJson() {
		CJsonObject jo = new CJsonObject(true);
		toJson(jo);
		return jo;
	}

	public String getTooltip() {
		return mTooltip;
	}

	public void setTooltip(String aTooltip) {
		mTooltip = aTooltip;
	}

	/**
	 * Copies references, not deep copies, so both instances then share the same icon, colour,
	 * border, font and value objects. A null field in aOther clears the matching field here.
	 */
	void takeOver(@NotNull CEventLabelAttributes aOther) {
		mBackground = aOther.mBackground;
		mBorder = aOther.mBorder;
		mFont = aOther.mFont;
		mForeground = aOther.mForeground;
		mIcon = aOther.mIcon;
		mTooltip = aOther.mTooltip;
		mValue = aOther.mValue;
	}
	
	/**
	 * Replaces every attribute, so attributes that are missing in aOther are cleared here rather
	 * than kept.
	 */
	public void update(@NotNull CEventLabelAttributes aOther) {
		takeOver(aOther);
	}
	
	
}
