package de.renmevio.nyssr.remoteskin.model.events.dialogs;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

	/**
	 * Holds all the information to create an input dialog
	 */
	public class CEventShowInputDialog implements IRemoteSkinEvent {
		/**
		 * The key to be used for the "title" field in a JSON representation
		 */
		public static final String KEY_TITLE = "title";
		
		public static final String KEY_TEXT = "text";
		
		public static final String KEY_DEFAULT_TEXT = "default";
		
		public static final String KEY_ICON = "icon";

		/**
		 * The default title, "String Input:"
		 */
		public static final String DEFAULT_TITLE = "String Input:";

		public static final String DEFAULT_TEXT = "";
		
		public static final String DEFAULT_DEFAULT_TEXT = "";

		/**
		 * Fields start null. create always sets title and both texts, so the NotNull getters
		 * depend on create or the setters having run first.
		 */
		private String mTitle;

		private String mText;

		private String mDefaultText;

		private CEventIcon mIcon;

		/**
		 * @param aValue
		 *            the json element to scan for the needed fields
		 * @return the newly created input dialog, or null if the value is not a json object
		 */
		@Nullable
		public static CEventShowInputDialog create(@Nullable Object aValue) {
			if (aValue instanceof CJsonObject) {
				CEventShowInputDialog event;
				CJsonObject jo;
				String title;
				String text;
				String defaultText;
				CEventIcon icon;
				
				jo = (CJsonObject) aValue;
				event = new CEventShowInputDialog();
				
				// Each missing key falls back to the constant passed with it, so a bare {} gives
				// title "String Input:" and an empty text and default text.
				title = CUtilJsonString.fromJson(jo, KEY_TITLE, DEFAULT_TITLE);
				event.setTitle(title);
				
				text = CUtilJsonString.fromJson(jo, KEY_TEXT, DEFAULT_TEXT);
				event.setText(text);
				
				defaultText = CUtilJsonString.fromJson(jo, KEY_DEFAULT_TEXT, DEFAULT_DEFAULT_TEXT);
				event.setDefaultText(defaultText);
				
				// The icon is optional. When the value yields no icon the field stays null and
				// toJson leaves the icon key out.
				icon = CEventIcon.fromObject(jo.getValue(KEY_ICON));
				if (icon != null) {
					event.setIcon(icon);
				}
				
				return event;
			} else {
				return null;
			}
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
		 * @return the mDefaultText
		 */
		@NotNull
		public String getDefaultText() {
			return mDefaultText;
		}

		/**
		 * @param aDefaultText
		 *            the mDefaultText to set
		 */
		public void setDefaultText(String aDefaultText) {
			mDefaultText = aDefaultText;
		}

		/**
		 * @see de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent#toJson()
		 */
		@NotNull
		@Override
		public Object toJson() {
			CJsonObject jo = new CJsonObject(true);
			jo.put(KEY_TITLE, mTitle);
			jo.put(KEY_TEXT, mText);
			// The default text is written only when CUtilString.isValid accepts it, while title
			// and text are always written.
			if (CUtilString.isValid(mDefaultText)) {
				jo.put(KEY_DEFAULT_TEXT, mDefaultText);
			}
			if (mIcon != null) {
				jo.put(KEY_ICON, mIcon.toJson());
			}

			return jo;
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

	}
