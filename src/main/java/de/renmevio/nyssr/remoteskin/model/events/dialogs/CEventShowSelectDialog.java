package de.renmevio.nyssr.remoteskin.model.events.dialogs;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

	/**
	 * Holds all the information to create a selection dialog
	 */
	public class CEventShowSelectDialog implements IRemoteSkinEvent {

		/**
		 * Key for the dialog title
		 */
		public static final String TITLE = "title";

		/**
		 * Key for the dialog message text
		 */
		public static final String TEXT = "text";

		/**
		 * Key for the list of selectable elements
		 */
		public static final String LIST = "list";

		/**
		 * Key for the element that has to be selected
		 */
		public static final String SELECTION = "selection";

		/**
		 * Key for the dialog icon
		 */
		public static final String ICON = "icon";

		/**
		 * Default value for the title of the dialog
		 */
		public static final String DEFAULT_TITLE = "Select an entry:";

		/**
		 * Default value for the message text of the dialog
		 */
		public static final String DEFAULT_TEXT = "";

		/**
		 * Default value for the string in the list that will be selected
		 */
		public static final String DEFAULT_SELECTION = null;

		/**
		 * Final and created empty. Entries are only appended, in input order, and duplicates are
		 * kept.
		 */
		private final List<String> mList;

		private String mSelection;

		private String mText;

		private CEventIcon mIcon;

		private String mTitle;

		/**
		 * Constructor to create an empty object instance
		 */
		public CEventShowSelectDialog() {
			mList = new ArrayList<>();
			mSelection = null;
			mText = null;
			mTitle = null;
		}

		/**
		 * Creates an object instance and fill it's properties with values from the passed json object
		 * 
		 * @param aValue
		 *            the json element that will be used to fill the object instance
		 * @return the completely filled object, or null if the parameter value was not a valid object
		 */
		@Nullable
		public static CEventShowSelectDialog create(@Nullable Object aValue) {
			if (aValue instanceof CJsonObject) {
				CJsonObject jo = (CJsonObject) aValue;
				CEventShowSelectDialog event = new CEventShowSelectDialog();
				
				String title = CUtilJsonString.fromJson(jo, TITLE, DEFAULT_TITLE);
				event.setTitle(title);
				
				String text = CUtilJsonString.fromJson(jo, TEXT, DEFAULT_TEXT);
				event.setText(text);
				
				// DEFAULT_SELECTION is null, so a missing selection key leaves no preselected
				// entry.
				String selection = CUtilJsonString.fromJson(jo, SELECTION, DEFAULT_SELECTION);
				event.setSelection(selection);
				
				// Only an array value fills the list, taking each child by its toString. A missing
				// or non-array value leaves the list empty.
				Object value = jo.getValue(LIST);
				if (value instanceof CJsonArray) {
					CJsonArray ja = (CJsonArray) value;
					for (Object o : ja.getChildren()) {
						event.addListEntry(o.toString());
					}
				}
				
				CEventIcon icon = CEventIcon.fromObject(jo.getValue(ICON));
				event.setIcon(icon);
				
				return event;
			} else {
				return null;
			}
		}

		/**
		 * adds a string to the list of selectable elements
		 * 
		 * @param aText
		 *            the text to be displayed in the list
		 */
		public void addListEntry(@NotNull String aText) {
			mList.add(aText);
		}

		/**
		 * @return the icon
		 */
		@Nullable
		public CEventIcon getIcon() {
			return mIcon;
		}

		/**
		 * @param aIcon
		 *            the icon to set
		 */
		public void setIcon(CEventIcon aIcon) {
			mIcon = aIcon;
		}

		/**
		 * @return the mTitle
		 */
		@NotNull
		public String getTitle() {
			return mTitle;
		}

		/**
		 * @param aTitle
		 *            the mTitle to set
		 */
		public void setTitle(String aTitle) {
			mTitle = aTitle;
		}

		/**
		 * @return the mText
		 */
		@NotNull
		public String getText() {
			return mText;
		}

		/**
		 * @param aText
		 *            the mText to set
		 */
		public void setText(String aText) {
			mText = aText;
		}

		/**
		 * @return the mSelection
		 */
		@NotNull
		public String getSelection() {
			return mSelection;
		}

		/**
		 * @param aSelection
		 *            the mSelection to set
		 */
		public void setSelection(String aSelection) {
			mSelection = aSelection;
		}

		/**
		 * @return the mList
		 */
		public List<String> getList() {
			// Returns the live list, not a copy, so callers adding or removing entries change what
			// toJson writes.
			return mList;
		}

		/**
		 * @see de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent#toJson()
		 */
		@NotNull
		@Override
		public Object toJson() {
			CJsonObject jo = new CJsonObject(true);

			// Title and text equal to their defaults are left out, and create restores them on
			// read. A dialog with title "Select an entry:" and text "" writes neither key.
			if (!DEFAULT_TITLE.equals(mTitle)) {
				jo.put(TITLE, mTitle);
			}
			if (!DEFAULT_TEXT.equals(mText)) {
				jo.put(TEXT, mText);
			}

			// The selection is written only when CUtilString.isValid accepts it. Without the key,
			// create reads it back as null.
			if (CUtilString.isValid(mSelection)) {
				jo.put(SELECTION, mSelection);
			}

			CJsonArray ja = new CJsonArray();
			for (String s : mList) {
				ja.add(s);
			}
			// The list key is always written, as an empty array when there are no entries.
			jo.put(LIST, ja);
			if (mIcon != null) {
				jo.put(ICON, mIcon.toJson());
			}
			return jo;
		}

	}
