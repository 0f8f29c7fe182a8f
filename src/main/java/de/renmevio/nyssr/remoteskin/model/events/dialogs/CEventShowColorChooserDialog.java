/*
 * Describes a request to open a color chooser dialog: whether it is modal, its title, the starting
 * color and the widget that parents it. create parses a JSON object and fills a missing title or
 * color with defaults, but returns null when no parent widget id can be built, so every parsed
 * instance has a parent. The constructor also turns a null title or color into the defaults.
 * toJson writes modal only when true and the title only when CUtilString.isValid accepts it, while
 * color and parent are always written.
 */
package de.renmevio.nyssr.remoteskin.model.events.dialogs;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetId;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;
import de.renmevio.nyssr.util.CUtilString;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 <pre>
{
	"type" : "EEventType$showcolorchooserdialog",
	"data" : {
		"modal" : 1
		"title" : "Choose a color:",
		"color" : "rgb(0,0,0)",
		"parent" : { "skinid": "tes", "wdgtype": "EWidgetType$tabbedpane", "wdgindex": "0" }
	}
}
 </pre>
 */
public class CEventShowColorChooserDialog implements IRemoteSkinEvent {
	static final String KEY_MODAL  = "modal";
	static final String KEY_TITLE  = "title";
	static final String KEY_COLOR  = "color";
	static final String KEY_PARENT = "parent";

	private static final boolean       DEFAULT_MODAL = false;
	private static final String        DEFAULT_TITLE = "Choose a color:";
	/**
	 * The default color is white, not the rgb(0,0,0) of the example above, so an omitted color
	 * becomes white.
	 */
	private static final CEventColor DEFAULT_COLOR = new CEventColor(Color.white);

	private final       boolean mModal;
	private final       String  mTitle;
	private final       CEventColor mColor;
	private final       CEventWidgetId  mParent;

	public CEventShowColorChooserDialog(boolean aModal, @Nullable String aTitle, @Nullable CEventColor aColor, @NotNull CEventWidgetId aParent) {
		mModal = aModal;
		mTitle = aTitle == null ? DEFAULT_TITLE : aTitle;
		mColor = aColor == null ? DEFAULT_COLOR : aColor;
		mParent = aParent;
	}

	@SuppressWarnings("unchecked")
	@Nullable public static CEventShowColorChooserDialog create(@Nullable Object aValue) {
		if(aValue instanceof CJsonObject) {
			CJsonObject jo    = (CJsonObject)aValue;
			boolean             modal = CUtilJsonBoolean.fromJson(jo, KEY_MODAL, false);
			String              title = CUtilJsonString.fromJson(jo, KEY_TITLE, DEFAULT_TITLE);
			CEventColor color = CEventColor.create(jo.getValue(KEY_COLOR));
			// When CEventColor.create gives null for the color value, white is used instead.
			if(color == null)
				color = DEFAULT_COLOR;
			CEventWidgetId parent = CEventWidgetId.create(jo.getValue(KEY_PARENT));
			// Without a parent the whole event is rejected and create falls through to return
			// null.
			if(parent != null) {
				return new CEventShowColorChooserDialog(modal, title, color, parent);
			}
		}
		return null;
	}

	@NotNull @Override
	public Object toJson() {
		CJsonObject jo = new CJsonObject(true);
		if(mModal)
			jo.put(KEY_MODAL, true);
		if(CUtilString.isValid(mTitle))
			jo.put(KEY_TITLE, mTitle);
		jo.put(KEY_COLOR, mColor.toJson());
		jo.put(KEY_PARENT, mParent.toJson());
		return jo;
	}

	public boolean isModal() {
		return mModal;
	}

	@NotNull public String getTitle() {
		return mTitle;
	}

	@NotNull public CEventColor getColor() {
		return mColor;
	}

	@NotNull public CEventWidgetId getParent() {
		return mParent;
	}
}
