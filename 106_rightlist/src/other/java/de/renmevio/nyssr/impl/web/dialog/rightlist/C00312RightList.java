/*
 * Runs one web dialog for one session that lists rights in a table, shows the selected right's
 * details and opens child dialogs to edit, add or delete a right. On start it builds the web APIs,
 * asks the session manager for the right list and registers its three buttons. The list answer
 * renders the table and selects a row, and that selection fetches the right's record for the
 * detail fields. Button clicks open child dialogs whose addresses are kept until they report
 * dismissal; their results trigger reloads, reselection or a delete request. finish tears
 * everything down.
 */
package de.renmevio.nyssr.impl.web.dialog.rightlist;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordShowWebDialog;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebDismissDialog;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebNotifyDialogDismissed;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebApi;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebDialogApi;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick2;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyTableRowClicked;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.api.CRight;
import de.renmevio.nyssr.session.api.records.CRecordUserDbDeleteRight;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

class C00312RightList extends CTarget {

	/**
	 * Child dialog microservice ids; a dismissal's microservice id is compared with these to
	 * decide whether to refresh details, reload the list or delete.
	 */
	private static final IId MICRO_SERVICE_EDIT_RIGHT = CIdFactory.fromObject("NY_WebDialogEditRight_00304");
	private static final IId MICRO_SERVICE_ADD_RIGHT = CIdFactory.fromObject("NY_WebDialogAddRight_00305");
	private static final IId MICRO_SERVICE_YES_NO = CIdFactory.fromObject("NY_WebDialogYesNo_00001");
	private final String mSessionToken;
	private final CTargetAddress mClientTargetAddress;
	private final CTargetAddress mOwnerTargetAddress;
	private final String mParentWidgetId;
	private CWebApi mWebApi;
	private CWebDialogApi mWebDialogApi;
	/**
	 * Keyed by child microservice id, so a second dialog of the same kind replaces the stored
	 * address; finish sends a dismiss to every stored address.
	 */
	private final Map<IId, CTargetAddress> mRunningMicroServices = new HashMap<>(10);

	private static final String ID_00312_DESCRIPTION = "id_00312_description";
	private static final String ID_00312_RIGHT_ID = "id_00312_right_id";
	private static final String ID_TABLE_RIGHTS = "id_00312_table_rights";
	private static final String ID_EDIT_RIGHT = "id_00312_edit_right";
	private static final String ID_DELETE_RIGHT = "id_00312_delete_right";
	private static final String ID_ADD_RIGHT = "id_00312_add_right";
	/**
	 * Registered on start so that click notifications for these widget ids reach
	 * asyncWebNotifyClick2.
	 */
	private static final String[] WIDGETS = {ID_EDIT_RIGHT, ID_DELETE_RIGHT, ID_ADD_RIGHT};
	/**
	 * Null until a successful answer arrives; each successful answer stores its sender, and
	 * sendMessageToSessionManager uses it instead of microservice routing.
	 */
	private CTargetAddress mUserDbAddress;
	/**
	 * Starts empty, so a list answer without rights renders a table with no rows.
	 */
	private List<String> mSortedRightList = new ArrayList<>();
	/**
	 * Right whose record was last loaded; while it is null the edit and delete buttons do nothing.
	 */
	private CRight mRight;
	/**
	 * Right to select after the next table rebuild; set from child dialog results and cleared on
	 * every dismissal notification.
	 */
	private String mNextRight;

	public C00312RightList(@NotNull String aSessionToken, @NotNull CTargetAddress aClientTargetAddress,
						   @NotNull CTargetAddress aOwnerTargetAddress, @NotNull String aParentWidgetId) {
		mSessionToken = aSessionToken;
		mClientTargetAddress = aClientTargetAddress;
		mOwnerTargetAddress = aOwnerTargetAddress;
		mParentWidgetId = aParentWidgetId;
		// Handlers return false for the envelope kind they do not serve, either requests or
		// answers.
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordWebDismissDialog.ID, this::asyncWebDismissDialog);
		addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2);
		addMessageHandler(CRecordUserDbGetRightList.ID, this::asyncGetRightList);
		addMessageHandler(CRecordUserDbGetRightRecord.ID, this::asyncGetRightRecord);
		addMessageHandler(CRecordWebNotifyTableRowClicked.ID, this::asyncWebNotifyTableRowClicked);
		addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
		addMessageHandler(CRecordWebNotifyDialogDismissed.ID, this::asyncNotifyDialogDismissed);
		addMessageHandler(CRecordUserDbDeleteRight.ID, this::asyncDeleteRight);
	}

	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer())
			return false;
		// Both APIs must exist before sendGetAllRights, because its asynchronous answer renders
		// through mWebApi.
		mWebApi = new CWebApi(this, mClientTargetAddress);
		mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);

		sendGetAllRights();

		mWebApi.registerWidgets(WIDGETS);

		aEnvelope.setResultSuccess();
		return true;
	}

	private boolean asyncWebDismissDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer())
			return false;
		finish(3);
		aEnvelope.setResultSuccess();
		return true;
	}

	private boolean asyncWebNotifyClick2(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer())
			return false;
		String id;
		id = CRecordWebNotifyClick2.getId(aRecord, null);
		CUtilCheck.checkNotNullEx(id, "Missing id on onClick");
		// Widget ids other than the three buttons are acknowledged without action.
		switch (id) {
			case ID_EDIT_RIGHT -> openDialogEditRight();
			case ID_ADD_RIGHT -> openDialogAddRight();
			case ID_DELETE_RIGHT -> {
				if (mRight != null) {
					openDialogYesNo("Would you like to delete right " + mRight.getId()+ "?");
				}
			}
		}
		aEnvelope.setResultSuccess();
		return true;
	}

	private boolean asyncGetRightList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			if (aEnvelope.getResult().isSuccess()) {
				mUserDbAddress = aEnvelope.getSender();
				String[] rights = CRecordUserDbGetRightList.getRights(aRecord, null);
				if (rights != null) {
					// Sorting uses String.compareTo, so uppercase sorts first: ["b","A","a"]
					// becomes ["A","a","b"].
					ArrayList<String> rightList = new ArrayList<>(Arrays.asList(rights));
					mSortedRightList = rightList.stream().sorted(String::compareTo).collect(Collectors.toList());
				}
				// Runs even when the answer holds no rights, then re-rendering the previous list.
				createRightTable();
			} else {
				// A failed list answer closes the whole dialog with reason 1; the record answer
				// below does the same.
				finish(1);
			}
			return true;
		}
		return false;
	}

	private boolean asyncGetRightRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			if (aEnvelope.getResult().isSuccess()) {
				mUserDbAddress = aEnvelope.getSender();
				String id = CRecordUserDbGetRightRecord.getRightId(aRecord, null);
				String description = CRecordUserDbGetRightRecord.getDescription(aRecord, null);
				mRight = new CRight(id, description, false);
				showRight(mRight);
			} else {
				finish(1);
			}
			return true;
		}
		return false;
	}

	private boolean asyncWebNotifyTableRowClicked(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer())
			return false;
		String id = CRecordWebNotifyTableRowClicked.getId(aRecord, null);
		CUtilCheck.checkNotNullEx(id, "Missing id on NotifyTableRowClicked");
		// handle click on tablerow
		String[] data = CRecordWebNotifyTableRowClicked.getData(aRecord, null);
		// The first cell of the clicked row is taken as the right id.
		if (data != null && data.length > 0) {
			String right = data[0];
			// The old highlight is removed only for a different right; clicking the same row keeps
			// it active and fetches its record again.
			if (mRight != null && !mRight.getId().equals(right)) {
				markCurrentRowInactive(mRight.getId());
			}
			markRowActive(right);
			sendGetRightData(right);
		}
		aEnvelope.setResultSuccess();
		return true;
	}

	private boolean asyncDeleteRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			int resultCode = aEnvelope.getResultCode();
			// Only result code 0 reloads the list; other codes leave the table as it is.
			if (resultCode == 0) {
				mUserDbAddress = aEnvelope.getSender();
				// reload the right list after deletion
				sendGetAllRights();
			}
			return true;
		}
		return false;
	}

	/**
	 * Answer to opening a child dialog. On success its address is kept under its microservice id,
	 * so finish can dismiss it.
	 */
	private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		if (aEnvelope.isAnswer()) {
			if (aEnvelope.getResult().isSuccess()) {
				mRunningMicroServices.put(aEnvelope.getMicroServiceId(), CRecordShowWebDialog.getDialogTargetAddress(aRecord, null));
			}
			return true;
		}
		return false;
	}

	private boolean asyncNotifyDialogDismissed(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer())
			return false;
		// Cleared first, so a dismissal with no usable result lets createRightTable fall back to
		// the first row.
		mNextRight = null;
		int reason = CRecordWebNotifyDialogDismissed.getReason(aRecord, -1);
		// Reason 0 evaluates the child's results, reason 1 closes this dialog with the same
		// reason, and any other value, including the default -1, is only acknowledged.
		if (reason == 0) {
			IId serviceId = CRecordWebNotifyDialogDismissed.getMicroserviceId(aRecord, null);
			mRunningMicroServices.remove(serviceId);
			String[] results = CRecordWebNotifyDialogDismissed.getResults(aRecord, null);
			if (MICRO_SERVICE_EDIT_RIGHT.equals(serviceId)) {
				// refresh right details
				sendGetRightData(mRight.getId());
				// The edit dialog's first result becomes the right to select on the next table
				// rebuild.
				mNextRight = results[0];
			} else if (MICRO_SERVICE_ADD_RIGHT.equals(serviceId)) {
				// refresh right table
				sendGetAllRights();
				mNextRight = results[0];
				// This marks the row in the table currently shown; createRightTable marks the new
				// right again after the reloaded list is rendered.
				markRowActive(mNextRight);
			} else if (MICRO_SERVICE_YES_NO.equals(serviceId)) {
				// Only the exact string "yes" triggers deletion of mRight.
				if("yes".equals(results[0])) {
					sendDeleteRight();
				}
			}
		} else if (reason == 1) {
			finish(reason);
		}
		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * Builds the table by text substitution: each row is inserted before the {row} marker, so with
	 * rights ["a","b"] the table reads rowA, rowB, {row}, and the leftover marker is removed
	 * afterwards.
	 */
	private void createRightTable() throws CException {
		String main = CUtilJson.loadJson(getClass(), "/html/00312_main.html");
		String table = CUtilJson.loadJson(getClass(), "/html/00312_table.html");
		String row = CUtilJson.loadJson(getClass(), "/html/00312_row.html");
		String currentTable = table;
		for (String right : mSortedRightList) {
			String currentRow = row;
			// filling in placeholders
			currentRow = CUtilString.replaceAllOccurrences(currentRow, "{right_id}",  escapeHtml(right));
			// adding row to table
			currentTable = CUtilString.insertBeforeFirstOccurrence(currentTable, "{row}", currentRow);
		}
		// Only the single remaining marker is removed, since every row was inserted before it.
		currentTable = CUtilString.replaceFirstOccurrence(currentTable, "{row}", "");
		// set table in main container
		main = CUtilString.replaceFirstOccurrence(main, "{table_rights}", currentTable);
		// update the UI
		mWebApi.setInnerHtml(mParentWidgetId, main);
		// adding an event listener on table rows
		mWebApi.addTableRowListener(ID_TABLE_RIGHTS);
		// Selection order: a right chosen by a child dialog wins, otherwise the first sorted
		// right; an empty list with no pending right selects nothing.
		if (mNextRight == null && !mSortedRightList.isEmpty()) {
			mNextRight = mSortedRightList.get(0);
		}
		if (CUtilString.isValid(mNextRight)) {
			// Fetching the record ends in showRight, which fills the detail fields.
			sendGetRightData(mNextRight);
			markRowActive(mNextRight);
		}
	}

	private void sendGetRightData(@NotNull String aId) throws CException {
		CRecord record = CRecordUserDbGetRightRecord.create();
		CRecordUserDbGetRightRecord.setSessionToken(record, mSessionToken);
		CRecordUserDbGetRightRecord.setRightId(record, aId);
		sendMessageToSessionManager(record);
	}

	/**
	 * Requests go straight to the last known sender once one is known; before that they are routed
	 * by the session microservice id.
	 */
	private void sendMessageToSessionManager(@NotNull CRecord aRecord) throws CException {
		CEnvelope env;
		if(mUserDbAddress != null) {
			env = CEnvelope.forSingleTarget(mUserDbAddress);
		} else {
			env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
		}
		sendRequest(env, aRecord);
	}

	private void sendGetAllRights() throws CException {
		CRecord record = CRecordUserDbGetRightList.create();
		CRecordUserDbGetRightList.setSessionToken(record, mSessionToken);
		sendMessageToSessionManager(record);
	}

	private void sendDeleteRight() throws CException {
		CRecord record = CRecordUserDbDeleteRight.create();
		CRecordUserDbDeleteRight.setSessionToken(record, mSessionToken);
		CRecordUserDbDeleteRight.setRight(record, mRight.getId());
		sendMessageToSessionManager(record);
	}

	private void showRight(@NotNull CRight aRight) throws CException {
		// Both values are escaped because they are set as inner HTML.
		mWebApi.setInnerHtml(ID_00312_RIGHT_ID, escapeHtml(aRight.getId()));
		mWebApi.setInnerHtml(ID_00312_DESCRIPTION, escapeHtml(aRight.getDescription()));
	}

	/**
	 * Escapes the five HTML-special characters, and null passes through unchanged. For example,
	 * "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
	 */
	private static String escapeHtml(String aText) {
		if (aText == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(aText.length());
		for (int i = 0; i < aText.length(); i++) {
			char c = aText.charAt(i);
			switch (c) {
				case '&' -> sb.append("&amp;");
				case '<' -> sb.append("&lt;");
				case '>' -> sb.append("&gt;");
				case '"' -> sb.append("&quot;");
				case '\'' -> sb.append("&#39;");
				default -> sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * All three child dialogs open in the same modal widget "id_00300_modal"; the edit dialog gets
	 * the current right id as its only argument.
	 */
	private void openDialogEditRight() throws CException {
		if (mRight == null) {
			return;
		}
		mWebDialogApi.showWebDialog(
			MICRO_SERVICE_EDIT_RIGHT,
			mSessionToken,
			"id_00300_modal",
			new String[]{mRight.getId()}
		);
	}

	private void openDialogAddRight() throws CException {
		// The add dialog receives no arguments.
		mWebDialogApi.showWebDialog(
			MICRO_SERVICE_ADD_RIGHT,
			mSessionToken,
			"id_00300_modal",
			null
		);
	}

	private void openDialogYesNo(String aMessage) throws CException {
		mWebDialogApi.showWebDialog(
			MICRO_SERVICE_YES_NO,
			mSessionToken,
			"id_00300_modal",
			new String[]{aMessage}
		);
	}

	/**
	 * Selects the row whose element id is "row_" followed by the right id, e.g. right "admin"
	 * gives "#row_admin".
	 */
	private void markCurrentRowInactive(@NotNull String aRightId) throws CException {
		mWebApi.removeClassFromElement("#row_" + aRightId, "uk-active");
	}

	private void markRowActive(@NotNull String aRightId) throws CException {
		mWebApi.addClassToElement("#row_" + aRightId, "uk-active");
	}

	/**
	 * Order of teardown: dismiss children, notify the owner with the reason, drop widget
	 * ownership, then deregister; reasons used are 1 after a failed answer or a child's reason 1,
	 * and 3 on a dismiss request.
	 */
	private void finish(int aReason) throws CException {
		// stop all running microservice childs
		for (CTargetAddress address : mRunningMicroServices.values()) {
			CEnvelope env = CEnvelope.forSingleTarget(address);
			CRecord record = CRecordWebDismissDialog.create();
			sendNotification(env, record);
		}

		// notify owner
		mWebDialogApi.notifyDismissed(mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, null);
		// deregister as widget owner
		mWebApi.deregisterWidgetOwner();
		// deregister target
		deregisterTarget();
	}
}
