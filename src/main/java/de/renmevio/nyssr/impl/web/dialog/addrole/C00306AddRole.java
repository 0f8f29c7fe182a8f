/*
 * Runs one add-role modal dialog in a web client, from display to close. On start it creates the
 * web APIs for the client, registers the cancel and save widgets and injects the dialog HTML. A
 * save click validates the entered role id and either shows an alert or sends a create-role
 * request to the session micro service. The answer to that request either closes the dialog with
 * success or shows the result text as an alert, leaving the dialog open. A cancel click or a
 * dismiss request from the owner goes through finish, which tells the owner the reason and role id
 * and then deregisters. mWebApi and mWebDialogApi stay null until the start-target message
 * arrives, so every other handler depends on start having run first.
 */
package de.renmevio.nyssr.impl.web.dialog.addrole;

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
import de.renmevio.nyssr.session.api.CRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbCreateRole;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

class C00306AddRole
  extends CTarget {

  /**
   * Attached to each create-role request so the session micro service can act for the user's
   * session.
   */
  private final byte[] mSessionToken;
  private final CTargetAddress mClientTargetAddress;
  private final CTargetAddress mOwnerTargetAddress;
  /**
   * Created in asyncStartTarget and used by every handler and by finish, so those calls require
   * the start message to have been handled.
   */
  private CWebApi mWebApi;
  private CWebDialogApi mWebDialogApi;

  // Container for the modal dialog
  private static final String ID_INDEX_MODAL = "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95";
  // From /html/00306_add_role.html
  private static final String ID_00306_MODAL = "id_00306_modal";
  private static final String ID_00306_CANCEL = "id_00306_cancel";
  private static final String ID_00306_SAVE = "id_00306_save";
  private static final String ID_00306_ROLE_ID = "id_00306_role_id";
  private static final String ID_00306_DESCRIPTION = "id_00306_description";
  private static final String ID_00306_ROLE_ID_ALERT = "id_00306_role_id_alert";
  // Widgets whose events we handle
  private static final String[] WIDGETS = {ID_00306_CANCEL, ID_00306_SAVE};
  /**
   * Holds the role across save attempts. finish reports whatever id it holds, so after a valid
   * "admin" was rejected by the server and the user then cancels, the owner still receives
   * "admin".
   */
  private final CRole mRole = new CRole();


//---------------------------------------------------------------------------
  public C00306AddRole(final byte[] aSessionToken,
    @NotNull final CTargetAddress aClientTargetAddress,
    @NotNull final CTargetAddress aOwnerTargetAddress) {
    mSessionToken = aSessionToken;
    mClientTargetAddress = aClientTargetAddress;
    mOwnerTargetAddress = aOwnerTargetAddress;

    // Each handler ignores answers except asyncUserDbCreateRole, which handles only the answer to
    // the request sent by sendAddRole.
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordWebDismissDialog.ID, this::asyncWebDismissDialog);
    addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
    addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2);
    addMessageHandler(CRecordUserDbCreateRole.ID, this::asyncUserDbCreateRole);
  }


//---------------------------------------------------------------------------
  private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord)
    throws
    CException {
    // An answer ?
    if (aEnvelope.isAnswer()) {
      // No further handling of the message.
      return false;
    }
    mWebApi = new CWebApi(this, mClientTargetAddress);
    mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);
    // Widgets are registered before showDialog attaches click listeners to them.
    mWebApi.registerWidgets(WIDGETS);

    showDialog();

    aEnvelope.setResultSuccess();

    return true;
  }

//---------------------------------------------------------------------------
  private boolean asyncWebDismissDialog(@NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord)
    throws
    CException {
    // An answer ?
    if (aEnvelope.isAnswer()) {
      // No further handling of the message.
      return false;
    }
    // Remove the dialog, notify the owner and deregister our target (self).
    finish(CWebDialogApi.REASON_CANCELED_BY_OWNER);

    aEnvelope.setResultSuccess();

    return true;
  }

//---------------------------------------------------------------------------
  private boolean asyncWebNotifyClick1(@NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord)
    throws
    CException {
    // An answer ?
    if (aEnvelope.isAnswer()) {
      // No further handling of the message.
      return false;
    }

    boolean errors = false;

    // The values are those of the fields named in addClickListener1, the role id and the
    // description. A null result is treated as an error and closes the dialog.
    final CStringProperties values = CRecordWebNotifyClick1.getValues(aRecord, null);
    if (values != null) {
      // A missing field reads as "", which the empty check below rejects.
      String roleId = values.get(ID_00306_ROLE_ID, "");
      // Example: "" gives "ID is empty.", and "my role" gives "ID contains spaces.". Only the
      // first {message} placeholder in the alert template is replaced.
      if (CUtilString.isEmpty(roleId)) {
        {
          String alert = CUtilJson.loadJson(getClass(),"/html/00306_alert.html");
          alert = CUtilString.replaceFirstOccurrence(alert,"{message}","ID is empty.");
          mWebApi.setInnerHtml(ID_00306_ROLE_ID_ALERT,alert);
        }
        errors = true;
      } else if (roleId.contains(" ")) {
        {
          String alert = CUtilJson.loadJson(getClass(),"/html/00306_alert.html");
          alert = CUtilString.replaceFirstOccurrence(alert,"{message}","ID contains spaces.");
          mWebApi.setInnerHtml(ID_00306_ROLE_ID_ALERT,alert);
        }
        errors = true;
      } else {
        mRole.setId(roleId);
      }

      // The description is not validated and is stored even when the id was rejected.
      String description = values.get(ID_00306_DESCRIPTION, "");
      mRole.setDescription(description);
      // Everything seems to be OK.
      if (!errors) {
        // The request is sent only after the id passes both checks. The outcome arrives later in
        // asyncUserDbCreateRole.
        sendAddRole(mRole);
      }
    } else {
      // Should never occur, we automatically fill the list of members of a
      // click <id>.
      finish(CWebDialogApi.REASON_ERROR);
    }

    // The envelope reports success even when validation failed, because errors are shown in the
    // page through the alert element, not through the result.
    aEnvelope.setResultSuccess();

    return true;
  }

//---------------------------------------------------------------------------
  private boolean asyncWebNotifyClick2(@NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord)
    throws
    CException {
    // An answer ?
    if (aEnvelope.isAnswer()) {
      // No further handling of the message.
      return false;
    }
    // Remove the dialog, notify the owner and deregister our target (self).
    finish(CWebDialogApi.REASON_CANCELED_BY_USER);

    aEnvelope.setResultSuccess();

    return true;
  }

//---------------------------------------------------------------------------
  private boolean asyncUserDbCreateRole(@NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord)
    throws
    CException {
    // An answer ?
    if (aEnvelope.isAnswer()) {
      final int resultCode = aEnvelope.getResultCode();
      // On failure the dialog stays open and the server's result text is shown, so the user can
      // correct the id and save again.
      if (resultCode == CResultCode.SUCCESS) {
        finish(CWebDialogApi.REASON_SUCCESS);
      } else {
        {
          String alert = CUtilJson.loadJson(getClass(),"/html/00306_alert.html");
          alert = CUtilString.replaceFirstOccurrence(alert,"{message}",aEnvelope.getResultText());
          mWebApi.setInnerHtml(ID_00306_ROLE_ID_ALERT,alert);
        }
      }

      return true;
    }
    // No further handling of the message.
    return false;
  }

//---------------------------------------------------------------------------
  private void showDialog()
    throws
    CException {
    {
      String source = CUtilJson.loadJson(getClass(),"/html/00306_add_role.html");
      // Any modal with the same id is removed before the new HTML is injected, so the page never
      // holds two elements with that id.
      mWebApi.removeElement(ID_00306_MODAL);
      mWebApi.setInnerHtml(ID_INDEX_MODAL,source);
      mWebApi.showModal(ID_00306_MODAL);

      // The save click (click1) carries the current values of the role id and description fields.
      // The cancel click (click2) carries no values.
      mWebApi.addClickListener1(ID_00306_SAVE, new String[]{ID_00306_ROLE_ID, ID_00306_DESCRIPTION});
      mWebApi.addClickListener2(new String[]{ID_00306_CANCEL});
    }
  }

//---------------------------------------------------------------------------
  void sendAddRole(@NotNull final CRole aRole)
    throws
    CException {
    final CEnvelope env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
    env.setSessionToken(mSessionToken);

    final CRecord record = CRecordUserDbCreateRole.create();
    final CRecord roleRecord = aRole.toRecord();
    CRecordUserDbCreateRole.setRoleRecord(record, roleRecord);
    // The request goes to the session micro service, and its answer is routed back to
    // asyncUserDbCreateRole.
    sendRequest(env, record);
  }


//---------------------------------------------------------------------------
  private void finish(final int aReason)
    throws
    CException {
    // Order: remove the modal, notify the owner, release the widgets, then deregister this target.
    // After this the target handles no further messages.
    mWebApi.removeElement(ID_00306_MODAL);
    final CStringProperties sp = new CStringProperties();
    sp.put("roleId", mRole.getId());
    mWebDialogApi.notifyDismissed(mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, sp);
    mWebApi.deregisterWidgetOwner();
    deregisterTarget();
  }

}
