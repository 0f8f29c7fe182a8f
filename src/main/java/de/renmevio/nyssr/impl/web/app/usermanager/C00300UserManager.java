/*
 * Runs the user manager's main page inside a logged-in app instance. The start handler creates the
 * two web APIs aimed at the client remote skin, loads the main page HTML into the main widget, and
 * asks for three web dialogs (users, roles, rights), one per tab. Successful answers to those
 * requests record each dialog's target address by micro service id. A dismissed dialog, an
 * unknown-session-token answer or a call to deactivate all lead to sendFinished. It dismisses the
 * recorded dialogs, notifies the application, releases the widgets and deregisters this target.
 * The start handler must run first, because it is the only place the API fields are set.
 */
package de.renmevio.nyssr.impl.web.app.usermanager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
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
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class C00300UserManager extends CTarget {

	// web dialogs
	private static final IId MICRO_SERVICE_USER_LIST = CIdFactory.fromObject("NY_WebDialogUserList_00310");
	private static final IId MICRO_SERVICE_ROLE_LIST = CIdFactory.fromObject("NY_WebDialogRoleList_00311");
	private static final IId MICRO_SERVICE_RIGHT_LIST = CIdFactory.fromObject("NY_WebDialogRightList_00312");

	// page ids
	private static final String ID_TAB_USER = "id_00300_tab_user";
	private static final String ID_TAB_ROLES = "id_00300_tab_roles";
	private static final String ID_TAB_RIGHTS = "id_00300_tab_rights";

	// context
	private final ILocalAppContext mLocalAppContext;
	/**
	 * Id of the widget whose inner HTML is replaced by the main page; it is supplied by the owning
	 * application.
	 */
	private final String mMainWidgetId;

	// running MicroServices and targets
	private final Map<IId, CTargetAddress> mRunningMicroServices = new HashMap<>(10);

	// API
	private CWebApi mWebApi;
	/**
	 * Both API fields stay null until asyncStartTarget runs, so every send helper below depends on
	 * the start record having arrived.
	 */
	private CWebDialogApi mWebDialogApi;


	C00300UserManager(@NotNull ILocalAppContext aLocalAppContext, @NotNull String aMainWidgetId) {
		mLocalAppContext = aLocalAppContext;
		mMainWidgetId = aMainWidgetId;

		// message handlers (direct answers)
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);

		// message handlers (notifications, requests)
		addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
		// Any dialog's dismissal ends the whole user manager, not just that tab.
		addMessageHandler(CRecordWebNotifyDialogDismissed.ID, this::asyncWebDialogFinished);
	}


	/**
	 * show the main page and open the user, role and right list dialogs
	 */
	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		// Only the start request itself is handled; answers are declined by returning false.
		if (aEnvelope.isAnswer()) {
			return false;
		}

		// Both APIs address the same client remote skin, taken from the shared application
		// context.
		mWebApi = new CWebApi(this, mLocalAppContext.getApplicationContext().getClientRemoteSkinAddress());
		mWebDialogApi = new CWebDialogApi(this, mLocalAppContext.getApplicationContext().getClientRemoteSkinAddress());
		// The main page goes in before the three dialog requests, whose parent ids are the tab ids
		// of that page.
		showDialog();
		// Each request is sent without waiting; the answers arrive later at asyncShowWebDialog.
		sendShowUserList();
		sendShowRoleList();
		sendShowRightList();

		aEnvelope.setResultSuccess();
		return true;
	}


	/**
	 * load the main page into the main widget
	 */
	private void showDialog() throws CException {
		// The page text comes from a resource read relative to this class and is set as the inner
		// HTML of the main widget in one call.
		String main = CUtilJson.loadJson(getClass(), "/html/00300_main.html");
		mWebApi.setInnerHtml(mMainWidgetId, main);
	}


	/**
	 * answer of a shown web dialog: store its target address, or finish if the dialog was not found
	 */
	private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {

			// An expired or unknown session ends the manager, success records the dialog, and any
			// other result code is ignored but still counts as handled.
			int resultCode = aEnvelope.getResultCode();
			if (resultCode == CResultCode.UNKNOWN_SESSION_TOKEN) {
				sendFinished();
			}
			else if (resultCode == CResultCode.SUCCESS){
				CTargetAddress address = CRecordShowWebDialog.getDialogTargetAddress(aRecord, null);
				IId microServiceId = aEnvelope.getMicroServiceId();
				// The map is keyed by the answering envelope's micro service id, so a second
				// success for the same service replaces the earlier address.
				mRunningMicroServices.put(microServiceId, address);
			}

			return true;
		}
		return false;
	}


	/**
	 * a dialog was dismissed -> finish the user manager
	 */
	private boolean asyncWebDialogFinished(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		// The record is not inspected, so whichever of the three dialogs was dismissed, all of
		// them are taken down.
		sendFinished();

		aEnvelope.setResultSuccess();
		return true;
	}


	/**
	 * open the user list dialog
	 */
	private void sendShowUserList() throws CException {
		// The session token lets the dialog act for the logged-in user, and the tab id is used as
		// the dialog's parent id.
		mWebDialogApi.showWebDialog(MICRO_SERVICE_USER_LIST, mLocalAppContext.getSessionToken(), ID_TAB_USER, null);
	}


	/**
	 * open the role list dialog
	 */
	private void sendShowRoleList() throws CException {
		mWebDialogApi.showWebDialog(MICRO_SERVICE_ROLE_LIST, mLocalAppContext.getSessionToken(), ID_TAB_ROLES, null);
	}


	/**
	 * open the right list dialog
	 */
	private void sendShowRightList() throws CException {
		mWebDialogApi.showWebDialog(MICRO_SERVICE_RIGHT_LIST, mLocalAppContext.getSessionToken(), ID_TAB_RIGHTS, null);
	}


	/**
	 * finalize target
	 */
	private void sendFinished() throws CException {
		// Only dialogs whose success answer has already arrived are in the map, so only those
		// receive a dismiss notification.
		for (CTargetAddress address : mRunningMicroServices.values()) {
			CEnvelope env = CEnvelope.forSingleTarget(address);
			CRecord record = CRecordWebDismissDialog.create();
			sendNotification(env, record);
		}

		// The application handles this in CApp.asyncMainFinished by dropping its reference and
		// showing the login dialog again.
		CEnvelope env = CEnvelope.forSingleTarget(mLocalAppContext.getApplicationContext().getApplicationAddress());
		CRecord record = CRecordMainFinished.create();
		sendNotification(env, record);

		mWebApi.deregisterWidgetOwner();

		// Deregistration comes last, after every notification has been sent from this target's
		// address.
		deregisterTarget();
	}


	/**
	 * called by the application to deactivate this web app
	 * cleanup
	 */
	public void deactivate() throws CException {
		// CApp calls this when the current-user dialog is dismissed, which runs the same shutdown
		// as a dismissed tab dialog.
		sendFinished();
	}
}
