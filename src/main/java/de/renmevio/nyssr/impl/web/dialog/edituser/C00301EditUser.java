/*
 * Drives one edit-user dialog in a web client over the message bus. On start it asks the session
 * micro service for the user record, and only a successful answer injects the dialog HTML into the
 * client's modal container, fills the fields and hooks up the Save and Cancel buttons. Save sends
 * the edited values back to the session micro service after an email check, while Cancel and a
 * dismiss from the owner close the dialog at once. Each exit goes through finish, which removes
 * the modal, reports the reason to the owner target and deregisters this target. The web API
 * objects are only created in the start handler, so every other handler that uses them relies on
 * start having run first.
 */
package de.renmevio.nyssr.impl.web.dialog.edituser;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebDismissDialog;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebApi;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebDialogApi;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick1;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick2;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.api.CUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetUserRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbUpdateUserRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilEmail;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

class C00301EditUser
extends CTarget
{
	/**
	 * Attached to every request sent to the session micro service.
	 */
	private final byte[] mSessionToken;
	/**
	 * Web client whose page shows the dialog and sends the click notifications.
	 */
	private final CTargetAddress mClientTargetAddress;
	/**
	 * Target that asked for the dialog and is told why it closed.
	 */
	private final CTargetAddress mOwnerTargetAddress;
	private final String mUserId;
	/**
	 * Null until asyncStartTarget creates it.
	 */
	private CWebApi mWebApi;
	private CWebDialogApi mWebDialogApi;

	/**
	 * Page container whose inner HTML is replaced by the dialog markup.
	 */
	private static final String ID_INDEX_MODAL = "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95";
	private static final String ID_00301_MODAL = "id_00301_modal";
	private static final String ID_00301_CANCEL = "id_00301_cancel";
	private static final String ID_00301_SAVE = "id_00301_save";
	private static final String ID_00301_BY = "id_00301_by";
	private static final String ID_00301_EMAIL = "id_00301_email";
	private static final String ID_00301_PICTURE = "id_00301_picture";
	private static final String ID_00301_REALNAME = "id_00301_realname";
	private static final String ID_00301_USERID = "id_00301_userid";

	/**
	 * Registered with the client on start so that events from these buttons are routed to this
	 * target; finish deregisters the owner again.
	 */
	private static final String[] WIDGETS =
	{
		ID_00301_CANCEL, ID_00301_SAVE
	};

	/**
	 * While null, requests are addressed to the session micro service by its id instead of a fixed
	 * target.
	 */
	private CTargetAddress mUserDbAddress;
	/**
	 * Set only by a successful get-user answer and read by showDialog.
	 */
	private CUser mUser;

	//***************************************************************************************************
	public
	C00301EditUser(byte[] aSessionToken, @NotNull CTargetAddress aClientTargetAddress, @NotNull CTargetAddress aOwnerTargetAddress,
		@NotNull String aUserId)
	//***************************************************************************************************
	{
		mSessionToken = aSessionToken;
		mClientTargetAddress = aClientTargetAddress;
		mOwnerTargetAddress = aOwnerTargetAddress;
		mUserId = aUserId;
		// Request records such as get-user and update-user are handled here only as answers to the
		// requests this target sends.
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordWebDismissDialog.ID, this::asyncWebDismissDialog);
		addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
		addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2);
		addMessageHandler(CRecordUserDbGetUserRecord.ID, this::asyncGetUserRecord);
		addMessageHandler(CRecordUserDbUpdateUserRecord.ID, this::asyncUserDbUpdateUserRecord);
	}//constructor

	//***************************************************************************************************
	private boolean
	asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
	//***************************************************************************************************
	{
		// Answers are passed on unhandled, so only the start request itself runs the setup.
		if (aEnvelope.isAnswer())
		{
			return false;
		}

		mWebApi = new CWebApi(this, mClientTargetAddress);
		mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);

		// The dialog is not shown yet; it appears when the get-user answer reaches
		// asyncGetUserRecord.
		sendGetUserData(mUserId);

		mWebApi.registerWidgets(WIDGETS);

		aEnvelope.setResultSuccess();
		return true;
	}//asyncStartTarget

	//***************************************************************************************************
	private boolean
	asyncWebDismissDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
	//***************************************************************************************************
	{
		if (aEnvelope.isAnswer())
		{
			return false;
		}

		// The owner closed the dialog from outside, so it ends with the owner-canceled reason.
		finish(CWebDialogApi.REASON_CANCELED_BY_OWNER);

		aEnvelope.setResultSuccess();
		return true;
	}//asyncWebDismissDialog

	//***************************************************************************************************
	private boolean
	asyncWebNotifyClick1(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
	//***************************************************************************************************
	{
		if (aEnvelope.isAnswer())
		{
			return false;
		}

		// Holds the values of the fields named in addClickListener1, keyed by element id; if the
		// record carries none, the dialog closes with an error.
		CStringProperties pProperties = CRecordWebNotifyClick1.getValues(aRecord, null);

		if (pProperties != null)
		{
			// Missing fields read as empty strings, so an absent email fails the check below.
			String pRealName = pProperties.get(ID_00301_REALNAME, "");
			String pEmail = pProperties.get(ID_00301_EMAIL, "");
			String pPicture = pProperties.get(ID_00301_PICTURE, "");

			// On an invalid email nothing is sent and the dialog stays open with an alert under
			// the email field.
			if (CUtilEmail.isValidEmail(pEmail))
			{
				sendSetUserData(mUserId, pRealName, pEmail, pPicture);
			}
			else
			{
				// The alert template's first {message} placeholder is replaced by the error text.
				String pAlert = CUtilJson.loadJson(getClass(), "/html/00301_alert.html");
				{
					pAlert = CUtilString.replaceFirstOccurrence(pAlert, "{message}", "This is not a valid email address.");
				}
				{
					mWebApi.setInnerHtml("id_00301_email_alert", pAlert);
				}
			}
		}
		else
		{
			finish(CWebDialogApi.REASON_ERROR);
		}

		// The click request succeeds even when the email is rejected, because the outcome is shown
		// in the page and not in the envelope.
		aEnvelope.setResultSuccess();
		return true;
	}//asyncWebNotifyClick1

	//***************************************************************************************************
	private boolean
	asyncWebNotifyClick2(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
	//***************************************************************************************************
	{
		if (aEnvelope.isAnswer())
		{
			return false;
		}

		// Cancel closes the dialog without sending any update.
		finish(CWebDialogApi.REASON_CANCELED_BY_USER);

		aEnvelope.setResultSuccess();
		return true;
	}//asyncWebNotifyClick2

	//***************************************************************************************************
	private boolean
	asyncGetUserRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
	//***************************************************************************************************
	{
		// A failed answer is consumed but shows nothing and leaves the target registered.
		if (aEnvelope.isAnswer())
		{
			if (aEnvelope.getResult().isSuccess())
			{
				CRecord pUser = CRecordUserDbGetUserRecord.getUser(aRecord, null);
				mUser = CUser.fromRecord(pUser);
				showDialog();
			}
			return true;
		}

		return false;
	}//asyncGetUserRecord

	//***************************************************************************************************
	private boolean
	asyncUserDbUpdateUserRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
	//***************************************************************************************************
	{
		if (aEnvelope.isAnswer())
		{
			// Any code other than SUCCESS ends with the error reason, so the owner can tell a
			// saved edit from a failed one.
			int pResult = aEnvelope.getResultCode();
			if (pResult == CResultCode.SUCCESS)
			{
				finish(CWebDialogApi.REASON_SUCCESS);
			}
			else
			{
				finish(CWebDialogApi.REASON_ERROR);
			}
			return true;
		}
		return false;
	}//asyncUserDbUpdateUserRecord

	//***************************************************************************************************
	private void
	showDialog() throws CException
	//***************************************************************************************************
	{
		String pHtml = CUtilJson.loadJson(getClass(), "/html/00301_edit_user.html");

		{
			// Clears any element already using the modal id before the new markup is injected.
			mWebApi.removeElement(ID_00301_MODAL);
		}

		{
			mWebApi.setInnerHtml(ID_INDEX_MODAL, pHtml);
		}

		{
			// The user id is written into a field so that it comes back with the Save click.
			mWebApi.setValue(ID_00301_USERID, mUserId);
		}

		// Real name and email are written only when valid; the picture is written without a check.
		String pRealName = mUser.getRealName();
		if (CUtilString.isValid(pRealName))
		{
			mWebApi.setValue(ID_00301_REALNAME, pRealName);
		}

		String pEmail = mUser.getEmail();
		if (CUtilString.isValid(pEmail))
		{
			mWebApi.setValue(ID_00301_EMAIL, pEmail);
		}

		String pPicture = mUser.getPicture();
		{
			mWebApi.setValue(ID_00301_PICTURE, pPicture);
		}

		{
			// Shows the creation time and the creator joined with " by ", for example "<time> by
			// <creator>".
			mWebApi.setValue(ID_00301_BY, mUser.getTimeCreated() + " by " + mUser.getCreatedByUser());
		}

		{
			mWebApi.showModal(ID_00301_MODAL);
		}

		{
			// A Save click sends these four field values as a click-1 notification, which
			// asyncWebNotifyClick1 handles.
			mWebApi.addClickListener1(ID_00301_SAVE,
			new String[]{ID_00301_USERID, ID_00301_EMAIL, ID_00301_PICTURE, ID_00301_REALNAME});
		}

		{
			// A Cancel click sends a click-2 notification with no values.
			mWebApi.addClickListener2(
			new String[]{ID_00301_CANCEL});
		}
	}//showDialog

	//***************************************************************************************************
	private void
	sendGetUserData(@NotNull String aId) throws CException
	//***************************************************************************************************
	{
		CRecord pGetUserRecord = CRecordUserDbGetUserRecord.create();
		{
			CRecordUserDbGetUserRecord.setUserId(pGetUserRecord, aId);
		}
		sendMessageToSessionManager(pGetUserRecord);
	}//sendGetUserData

	//***************************************************************************************************
	private void
	sendMessageToSessionManager(@NotNull CRecord aRecord) throws CException
	//***************************************************************************************************
	{
		CEnvelope pEnvelope;

		// Holds the session token, and the answer comes back to the handler registered for the
		// sent record's id.
		if (mUserDbAddress != null)
		{
			pEnvelope = CEnvelope.forSingleTarget(mUserDbAddress);
		}
		else
		{
			pEnvelope = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
		}
		pEnvelope.setSessionToken(mSessionToken);
		sendRequest(pEnvelope, aRecord);
	}

	//***************************************************************************************************
	private void
	sendSetUserData(@NotNull String aUserId, @NotNull String aRealName, @NotNull String aEmail, @NotNull String aPicture)
		throws CException
	//***************************************************************************************************
	{
		CRecord pUpdateUser = CRecordUserDbUpdateUserRecord.create();
		{
			CRecordUserDbUpdateUserRecord.setUserId(pUpdateUser, aUserId);
		}
		{
			CRecordUserDbUpdateUserRecord.setRealName(pUpdateUser, aRealName);
		}
		{
			CRecordUserDbUpdateUserRecord.setEmail(pUpdateUser, aEmail);
		}
		{
			CRecordUserDbUpdateUserRecord.setPicture(pUpdateUser, aPicture);
		}
		sendMessageToSessionManager(pUpdateUser);
	}//sendSetUserData

	//***************************************************************************************************
	private void
	finish(int aReason) throws CException
	//***************************************************************************************************
	{
		{
			// The modal is removed first, then the owner is notified, then the widgets and this
			// target are deregistered, after which the instance must not be used again.
			mWebApi.removeElement(ID_00301_MODAL);
		}

		mWebDialogApi.notifyDismissed(mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, null);

		mWebApi.deregisterWidgetOwner();

		deregisterTarget();
	}
}//C00301EditUser
