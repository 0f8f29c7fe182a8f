/*
 * Describes a request to open a file chooser dialog: start path, preselected files, title, dialog
 * type, selection mode, approve button text, mnemonic and tooltip, file filters, and flags for
 * hidden files, multi-selection and an all-files filter. create starts from a fresh instance whose
 * fields hold their defaults and overwrites each setting from a JSON object, passing the matching
 * DEFAULT_ constant as the fallback for each key. toJson goes the other way and writes most keys
 * only when the value differs from its default, and the two collections only when they are
 * non-empty; the mnemonic is written whenever it is set. Instances are mutable through their
 * setters.
 */
package de.renmevio.nyssr.remoteskin.model.events.dialogs;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.events.CEventMnemonic;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;
import de.renmevio.nyssr.util.CUtilEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 <pre>
{
    path : '',
    selectedfiles: [],
    title: '',
    dlgtype: EDialogType.neutral,
    selectionmode: ESelectionMode.files,
    approvebutton: "Okay"
    filefilter : [["extname", "ext1","ext2"]]
    showhiddenfiles : false
    multiselectionenabled : false
}
 </pre>
 */
public class CEventShowFileChooserDialog implements IRemoteSkinEvent {
	static final String KEY_PATH = "path";
	static final String KEY_DIALOG_TYPE = "dlgtype";
	static final String KEY_APPROVE_BUTTON_TEXT = "approvebutton";
	static final String KEY_FILE_FILTER = "filefilter";
	static final String KEY_SELECTION_MODE = "selectionmode";
	static final String KEY_TITLE = "title";
	static final String KEY_SHOW_HIDDEN_FILES = "showhiddenfiles";
	static final String KEY_MULTI_SELECTION_ENABLED = "multiselectionenabled";
	static final String KEY_SELECTED_FILES = "selectedfiles";
	static final String KEY_MNEMONIC = "mnemonic";
	static final String KEY_TOOLTIP = "tooltip";
	/**
	 * The wire key for the all-files filter flag is "all", unlike the other keys which spell out
	 * their setting.
	 */
	static final String KEY_ADD_ALL_FILES_FILTER = "all";

	/**
	 * A null default means create passes null as the fallback for "path", so a missing key leaves
	 * the path null.
	 */
	static final String DEFAULT_PATH = null;
	static final EDialogType DEFAULT_DIALOG_TYPE = EDialogType.neutral;
	static final String DEFAULT_APPROVE_BUTTON_TEXT = "Okay";
	static final CEventMnemonic DEFAULT_MNEMONIC = new CEventMnemonic("O");
	static final ESelectionMode DEFAULT_SELECTION_MODE = ESelectionMode.files;
	static final String DEFAULT_TITLE = "Select Files";
	static final boolean DEFAULT_SHOW_HIDDEN_FILES = false;
	static final boolean DEFAULT_MULTI_SELECTION_ENABLED = false;
	static final String DEFAULT_TOOLTIP = "";
	/**
	 * The all-files filter is on by default, so toJson writes "all" only when it has been turned
	 * off.
	 */
	static final boolean DEFAULT_ADD_ALL_FILE_FILTER = true;

	/**
	 * One filter entry, a description and its extensions, carried on the wire as a flat array
	 * whose first element is the description; for example ["Images","png","jpg"] gives description
	 * "Images" and extensions {"png","jpg"}.
	 */
	public static class CFileFilter {
		private final String mDescription;
		private final String[] mExtensions;

		public CFileFilter(String aDescription, String[] aExtensions) {
			mDescription = aDescription;
			mExtensions = aExtensions;
		}

		@SuppressWarnings("unchecked")
		@Nullable public static CFileFilter create(@Nullable Object aValue) {
			if(aValue instanceof CJsonArray) {
				CJsonArray array = (CJsonArray)aValue;
				int size = array.size();
				// An array needs at least two elements; one holding only a description and no
				// extension is dropped and create returns null.
				if(size > 1) {
					// Element i of the array goes to ext[i - 1], so a size-3 array fills ext[0]
					// and ext[1] from elements 1 and 2.
					String ext[] = new String[size - 1];
					for(int i = 1; i < size; ++i) {
						Object o = array.getValue(i);
						ext[i - 1] = o.toString();
					}
					String desc = array.getValue(0).toString();
					return new CFileFilter(desc, ext);
				}
			}
			return null;
		}

		public String getDescription() {
			return mDescription;
		}

		public String[] getExtensions() {
			return mExtensions;
		}

		/**
		 * Private and called only from the enclosing class's toJson; it produces the same
		 * description-first layout that create reads.
		 */
		@NotNull private Object toJson() {
			CJsonArray jo = new CJsonArray();
			jo.add(mDescription);
			for(String ext : mExtensions)
				jo.add(ext);
			return jo;
		}
	}

	public enum EDialogType {
		open,
		save,
		neutral
	}

	public enum ESelectionMode {
		files,
		directories,
		both
	}

	@SuppressWarnings("unchecked")
	@Nullable public static CEventShowFileChooserDialog create(@Nullable Object aValue) {
		if(aValue instanceof CJsonObject) {
			CEventShowFileChooserDialog event = new CEventShowFileChooserDialog();
			CJsonObject jo = (CJsonObject)aValue;
			String path = CUtilJsonString.fromJson(jo, KEY_PATH, DEFAULT_PATH);
			event.setPath(path);
			Object o;
			o = jo.getValue(KEY_SELECTED_FILES);
			// Selected files are collected into a set, so duplicates in the array collapse into
			// one entry and their order is not kept.
			if(o instanceof CJsonArray) {
				CJsonArray arr = (CJsonArray)o;
				for(Object child : arr.getChildren()) {
					event.addSelectedFile(child.toString());
				}
			}
			String title = CUtilJsonString.fromJson(jo, KEY_TITLE, DEFAULT_TITLE);
			event.setTitle(title);
			o = jo.getValue(KEY_DIALOG_TYPE);
			// Dialog type and selection mode are only touched when the value is a string;
			// otherwise the field default stays. Unknown names fall back through the default
			// passed to CUtilEnum.fromString.
			if(o instanceof String) {
				EDialogType dialogType = CUtilEnum.fromString(EDialogType.class, (String)o, DEFAULT_DIALOG_TYPE);
				event.setDialogType(dialogType);
			}
			o = jo.getValue(KEY_SELECTION_MODE);
			if(o instanceof String) {
				ESelectionMode selectionMode = CUtilEnum.fromString(ESelectionMode.class, (String)o, DEFAULT_SELECTION_MODE);
				event.setSelectionMode(selectionMode);
			}
			String approveButtonText = CUtilJsonString.fromJson(jo, KEY_APPROVE_BUTTON_TEXT, DEFAULT_APPROVE_BUTTON_TEXT);
			event.setApproveButtonText(approveButtonText);
			String tooltip = CUtilJsonString.fromJson(jo, KEY_TOOLTIP, DEFAULT_TOOLTIP);
			event.setApproveButtonTooltip(tooltip);
			// Unlike the other settings, the mnemonic is set unconditionally from
			// CEventMnemonic.create, with no fallback to DEFAULT_MNEMONIC here; the setter accepts
			// null.
			CEventMnemonic eventMnemonic = CEventMnemonic.create(jo.getValue(KEY_MNEMONIC));
			event.setApproveButtonMnemonic(eventMnemonic);
			o = jo.getValue(KEY_FILE_FILTER);
			if(o instanceof CJsonArray) {
				CJsonArray arr = (CJsonArray)o;
				// Entries that CFileFilter.create rejects, such as non-array values or arrays
				// shorter than two, are skipped; the rest keep their array order.
				for(Object child : arr.getChildren()) {
					CFileFilter ff = CFileFilter.create(child);
					if(ff != null)
						event.addFileFilter(ff);
				}
			}
			boolean showHiddenFiles = CUtilJsonBoolean.fromJson(jo, KEY_SHOW_HIDDEN_FILES, DEFAULT_SHOW_HIDDEN_FILES);
			event.setShowHiddenFiles(showHiddenFiles);
			boolean multiSelectionEnabled = CUtilJsonBoolean.fromJson(jo, KEY_MULTI_SELECTION_ENABLED, DEFAULT_MULTI_SELECTION_ENABLED);
			event.setMultiSelectionEnabled(multiSelectionEnabled);
			boolean addAllFilesFilter = CUtilJsonBoolean.fromJson(jo, KEY_ADD_ALL_FILES_FILTER, DEFAULT_ADD_ALL_FILE_FILTER);
			event.setAddAllFilesFilter(addAllFilesFilter);

			return event;
		}
		return null;
	}

	/**
	 * Filters keep insertion order, which is the order toJson writes them and create reads them.
	 */
	private final List<CFileFilter> mFileFilterList        = new ArrayList<>();
	private final Set<String> mSelectedFiles = new HashSet<>();
	private boolean mMultiSelectionEnabled = DEFAULT_MULTI_SELECTION_ENABLED;
	private boolean mShowHiddenFiles = DEFAULT_SHOW_HIDDEN_FILES;
	/**
	 * Unlike the other fields this has no initial default; create always assigns it from the JSON
	 * or DEFAULT_TITLE.
	 */
	private String mTitle;
	private ESelectionMode mSelectionMode = DEFAULT_SELECTION_MODE;
	private String mApproveButtonText = DEFAULT_APPROVE_BUTTON_TEXT;
	private CEventMnemonic mApproveButtonMnemonic = DEFAULT_MNEMONIC;
	private String mApproveButtonTooltip = DEFAULT_TOOLTIP;
	private String mPath;
	private EDialogType mDialogType        = DEFAULT_DIALOG_TYPE;
	private boolean mAddAllFilesFilter = DEFAULT_ADD_ALL_FILE_FILTER;

	public boolean isAddAllFilesFilter() {
		return mAddAllFilesFilter;
	}

	public void setAddAllFilesFilter(boolean aAddAllFilesFilter) {
		mAddAllFilesFilter = aAddAllFilesFilter;
	}

	public String getApproveButtonTooltip() {
		return mApproveButtonTooltip;
	}

	public void setApproveButtonTooltip(String aApproveButtonTooltip) {
		mApproveButtonTooltip = aApproveButtonTooltip;
	}

	@Nullable public CEventMnemonic getApproveButtonMnemonic() {
		return mApproveButtonMnemonic;
	}

	public void setApproveButtonMnemonic(@Nullable CEventMnemonic aMnemonic) {
		mApproveButtonMnemonic = aMnemonic;
	}

	/**
	 * Returns the live set, not a copy; adding to it changes what toJson writes.
	 */
	@NotNull public Collection<String> getSelectedFiles() {
		return mSelectedFiles;
	}

	public void addSelectedFile(@NotNull String aSelectedFile) {
		mSelectedFiles.add(aSelectedFile);
	}

	public boolean isMultiSelectionEnabled() {
		return mMultiSelectionEnabled;
	}

	public void setMultiSelectionEnabled(boolean aMultiSelectionEnabled) {
		mMultiSelectionEnabled = aMultiSelectionEnabled;
	}

	public boolean isShowHiddenFiles() {
		return mShowHiddenFiles;
	}

	public void setShowHiddenFiles(boolean aShowHiddenFiles) {
		mShowHiddenFiles = aShowHiddenFiles;
	}

	@NotNull public String getTitle() {
		return mTitle;
	}

	public void setTitle(@NotNull String aTitle) {
		mTitle = aTitle;
	}

	@NotNull public ESelectionMode getSelectionMode() {
		return mSelectionMode;
	}

	public void setSelectionMode(@NotNull ESelectionMode aSelectionMode) {
		mSelectionMode = aSelectionMode;
	}

	@NotNull public String getApproveButtonText() {
		return mApproveButtonText;
	}

	public void setApproveButtonText(@NotNull String aApproveButtonText) {
		mApproveButtonText = aApproveButtonText;
	}

	@NotNull public EDialogType getDialogType() {
		return mDialogType;
	}

	public void setDialogType(@NotNull EDialogType aDialogType) {
		mDialogType = aDialogType;
	}

	/**
	 * The varargs array itself becomes the new filter's extension array.
	 */
	public void addFileFilter(@NotNull String aDescription, @NotNull String... aExtension) {
		addFileFilter(new CFileFilter(aDescription, aExtension));
	}

	public void addFileFilter(@NotNull CFileFilter aFilter) {
		mFileFilterList.add(aFilter);
	}

	/**
	 * Like getSelectedFiles, this returns the live list.
	 */
	@NotNull public List<CFileFilter> getFileFilterList() {
		return mFileFilterList;
	}

	@Nullable public String getPath() {
		return mPath;
	}

	public void setPath(String aPath) {
		mPath = aPath;
	}

	@Override @NotNull public Object toJson() {
		CJsonObject jo = new CJsonObject(true);
		// A null path is left out, which create reads back as the null default.
		if(mPath != null && !mPath.equals(DEFAULT_PATH))
			jo.put(KEY_PATH, mPath);
		if(!mSelectedFiles.isEmpty()) {
			CJsonArray arr = new CJsonArray();
			for(String file : mSelectedFiles) {
				arr.add(file);
			}
			jo.put(KEY_SELECTED_FILES, arr);
		}
		// The title is written when it differs from "Select Files"; when the key is missing,
		// create restores that default.
		if(!DEFAULT_TITLE.equals(mTitle))
			jo.put(KEY_TITLE, mTitle);
		if(mDialogType != DEFAULT_DIALOG_TYPE)
			jo.put(KEY_DIALOG_TYPE, mDialogType.name());
		if(mSelectionMode != DEFAULT_SELECTION_MODE)
			jo.put(KEY_SELECTION_MODE, mSelectionMode.name());
		if(!DEFAULT_APPROVE_BUTTON_TEXT.equals(mApproveButtonText))
			jo.put(KEY_APPROVE_BUTTON_TEXT, mApproveButtonText);
		// There is no default check here: any non-null mnemonic, including the default "O", is
		// written.
		if(mApproveButtonMnemonic != null)
			jo.put(KEY_MNEMONIC, mApproveButtonMnemonic.toJson());
		if(!DEFAULT_TOOLTIP.equals(mApproveButtonTooltip))
			jo.put(KEY_TOOLTIP, mApproveButtonTooltip);
		// Each filter becomes a nested description-first array, giving the [["desc","ext1",...],
		// ...] form that create parses.
		if(!mFileFilterList.isEmpty()) {
			CJsonArray arr = new CJsonArray();
			for(CFileFilter filter : mFileFilterList) {
				arr.add(filter.toJson());
			}
			jo.put(KEY_FILE_FILTER, arr);
		}
		// Each of the three flags is written only when it differs from its default, which for the
		// all-files flag means only when it is false.
		if(mShowHiddenFiles != DEFAULT_SHOW_HIDDEN_FILES)
			jo.put(KEY_SHOW_HIDDEN_FILES, mShowHiddenFiles);

		if(mMultiSelectionEnabled != DEFAULT_MULTI_SELECTION_ENABLED)
			jo.put(KEY_MULTI_SELECTION_ENABLED, mMultiSelectionEnabled);

		if(mAddAllFilesFilter != DEFAULT_ADD_ALL_FILE_FILTER)
			jo.put(KEY_ADD_ALL_FILES_FILTER, mAddAllFilesFilter);

		return jo;
	}
}
