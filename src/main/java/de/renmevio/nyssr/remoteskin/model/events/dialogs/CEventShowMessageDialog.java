package de.renmevio.nyssr.remoteskin.model.events.dialogs;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonStringList;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;
import de.renmevio.nyssr.util.CUtilString;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

	/**
	 * Holds all the information to create a message dialog
	 */
	public class CEventShowMessageDialog implements IRemoteSkinEvent {

		public static final String TITLE = "title";

		public static final String TEXT = "text";

		public static final String BUTTONS = "buttons";

		public static final String DEFAULT_BUTTON = "defaultButton";

		public static final String ICON = "icon";

		/**
		 * Key for the result
		 */
		public static final String RESULT = "result";

		/**
		 * The default button text, "Okay"
		 */
		public static final String THE_DEFAULT_BUTTON = "Okay";

		/**
		 * The default button texts, {"Okay"}
		 */
		public static final String[] THE_DEFAULT_BUTTONS = { THE_DEFAULT_BUTTON };

		/**
		 * The default title, "Message"
		 */
		public static final String THE_DEFAULT_TITLE = "Message";

		private final String mText;

		private String[] mButtons;

		private String mDefaultButton;

		private String mTitle;

		private CEventIcon mIcon;

		/**
		 * @param aText
		 *            the message text
		 */
		public CEventShowMessageDialog(@NotNull String aText) {
			mText = aText;
			mTitle = null;
			mButtons = null;
			mDefaultButton = null;
			mIcon = null;
		}

		/**
		 * @param aValue
		 *            the json element
		 * @return the dialog from the json element, or null if not valid
		 */
		@Nullable
		public static CEventShowMessageDialog create(@Nullable Object aValue) {
			if (aValue instanceof CJsonObject) {
				CJsonObject jo = (CJsonObject) aValue;
				// A missing text key becomes "?", so the dialog is still built. Null comes back
				// only for a non-object value or when CUtilString.isValid rejects the text.
				String text = CUtilJsonString.fromJson(jo, TEXT, "?");
				if (CUtilString.isValid(text)) {
					CEventShowMessageDialog event = new CEventShowMessageDialog(text);
					
					String title = CUtilJsonString.fromJson(jo, TITLE, THE_DEFAULT_TITLE);
					event.setTitle(title);
					
					// This array is used only to pick the default button. Without a buttons key
					// setButtons is skipped, so mButtons stays null and getButtons hands out the
					// shared defaults.
					String[] buttons = THE_DEFAULT_BUTTONS;
					Object o = jo.getValue(BUTTONS);
					if (o != null) {
						// A buttons value that is present replaces the defaults, even when it
						// converts to an empty list.
						List<String> buttonList = CUtilJsonStringList.fromJson(o);
						buttons = buttonList.toArray(new String[0]);
						event.setButtons(buttons);
					}
					
					// Without a defaultButton key the first button becomes the default: buttons
					// ["Yes","No"] give "Yes", and an empty button list gives "Okay".
					String defaultButton = CUtilJsonString.fromJson(jo, DEFAULT_BUTTON,
							(buttons.length > 0) ? buttons[0] : THE_DEFAULT_BUTTON);
					event.setDefaultButton(defaultButton);
					
					CEventIcon icon = CEventIcon.fromObject(jo.getValue(ICON));
					event.setIcon(icon);
					return event;
				}
			}
			return null;
		}

		/**
		 * @return the mIcon
		 */
		@Nullable
		public CEventIcon getIcon() {
			return mIcon;
		}

		/**
		 * @param aIcon
		 *            the mIcon to set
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
		public void setTitle(@NotNull String aTitle) {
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
		 * @return the mDefaultButton
		 */
		@NotNull
		public String getDefaultButton() {
			return (mDefaultButton == null) ? THE_DEFAULT_BUTTON : mDefaultButton;
		}

		/**
		 * @param aDefaultButton
		 *            the mDefaultButton to set
		 */
		public void setDefaultButton(String aDefaultButton) {
			mDefaultButton = aDefaultButton;
		}

		/**
		 * @return the mButtons
		 */
		public String[] getButtons() {
			// Returns the stored array or the shared default array itself, so writing into it
			// changes this dialog or every dialog relying on the defaults.
			return (mButtons == null) ? THE_DEFAULT_BUTTONS : mButtons;
		}

		/**
		 * @param aButtons
		 *            the mButtons to set
		 */
		public void setButtons(String[] aButtons) {
			mButtons = aButtons;
		}

		/**
		 * @see de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent#toJson()
		 */
		@Override
		@NotNull
		public Object toJson() {
			CJsonObject jo = new CJsonObject(true);
			jo.put(TITLE, mTitle);
			jo.put(TEXT, mText);
			CJsonArray arr = new CJsonArray();
			// Buttons are always written, so a dialog read without a buttons key serializes with
			// ["Okay"].
			for (String s : getButtons()) {
				arr.add(s);
			}
			jo.put(BUTTONS, arr);
			jo.put(DEFAULT_BUTTON, mDefaultButton);
			if (mIcon != null) {
				jo.put(ICON, mIcon.toJson());
			}
			return jo;
		}

	}
