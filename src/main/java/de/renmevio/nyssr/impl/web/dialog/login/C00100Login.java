package de.renmevio.nyssr.impl.web.dialog.login;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.login.records.CRecordSessionLogin;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebApi;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebDeregisterWidgetOwner;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick1;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.hash.CUtilPassword;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.string.CUtilBase64;
import de.renmevio.nyssr.web.dialog.login.records.CRecordDismissWebLoginDialog;
import de.renmevio.nyssr.web.dialog.login.records.CRecordWebLoginFinished;

import org.jetbrains.annotations.NotNull;

/**
 * The main logic of the login dialog.
 */
class C00100Login extends CTarget {
  private static final ILogger LOG = CLoggerFactory.getLogger(C00100Login.class);
  /** The User ID input field. */
  private static final String USER_ID = "id_00100_userid";
  /** The Password input field. */
  private static final String PASSWORD = "id_00100_password";
  /** The SignIn button. */
  private static final String BUTTON = "id_00100_sign_in";
  /** An area to show an optional ALERT. */
  private static final String ID_00100_ALERT_MESSAGE = "id_00100_alert_message";
  /**
   * The input and button ids must match those in the loaded HTML; the click listener and the
   * values read on click use the same constants.
   */
  private static final String[] WIDGET_IDS = {"#rs_c7d48ddb-bf81-4f7e-9898-063869b735ea", USER_ID, PASSWORD, BUTTON,};
  /** The JavaScript registers the Stylesheet content under this id. */
  private static final String STYLE_SHEET_ID = "NY_STYLE_SHEET_LOGIN_DLG";

  @NotNull
  private final CTargetAddress mClientTargetAddress;
  @NotNull
  private final CTargetAddress mOwnerTargetAddress;
  @NotNull
  private final String mParentWidgetId;
  /**
   * Set only when the start request is handled; showLoginDialog, showAlert and finish all need
   * that to have happened first.
   */
  private CWebApi mWebApi;
  
  
  /**
   * Only registers handlers; nothing is shown until a CRecordStartTarget request arrives.
   */
  C00100Login(
      @NotNull CTargetAddress aClientTargetAddress, 
      @NotNull CTargetAddress aOwnerTargetAddress, 
      @NotNull String aParentWidgetId,
      @NotNull String aUserId) {
    mClientTargetAddress = aClientTargetAddress;
    mOwnerTargetAddress = aOwnerTargetAddress;
    mParentWidgetId = aParentWidgetId;
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordDismissWebLoginDialog.ID, this::asyncDismissLoginDialog);
    addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
    addMessageHandler(CRecordSessionLogin.ID, this::asyncSessionLogin);
  }

  
  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    // Answers are not handled here; only the start request builds the dialog.
    if (aEnvelope.isAnswer()) {
      return false;
    }
    // Register at the Web API and activate the dialog
    mWebApi = new CWebApi(this, mClientTargetAddress);
    mWebApi.registerWidgets(WIDGET_IDS);
    showLoginDialog("/html/00100_main.html");
    aEnvelope.setResultSuccess();
    return true;
  }

  
  private boolean asyncDismissLoginDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }
    // Dismissal finishes without a session token and with reason 3, while a successful login uses
    // reason 0.
    finish(null, 3);
    aEnvelope.setResultSuccess();
    return true;
  }


  private boolean asyncWebNotifyClick1(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }
    // Extract the input strings from the record. Note that these calls may throw a CException.
    CStringProperties properties = CRecordWebNotifyClick1.getValues(aRecord, null);
    CUtilCheck.checkNotNullEx(properties, "Missing properties on onClick");
    // A missing field yields "", which the following check rejects with a CException.
    String userId = properties.get(USER_ID, "");
    CUtilCheck.checkEmptyStringEx(userId, "Missing userId");
    String password = properties.get(PASSWORD, "");
    CUtilCheck.checkEmptyStringEx(password, "Missing password");
    
    // If password starts with "^" it had been scrambled: it is decoded and sent as hashed value
    if (password.startsWith("^")) {
      // If decoding yields null, the scrambled text is sent unchanged as the password.
      String s = CUtilBase64.decodeString(password);
      if (s != null) {
        password = CUtilPassword.hashPassword(s.toCharArray());
      }
    }
    // A null from hashPassword is sent as an empty password.
    sendLogin(userId, (password != null) ? password : "");
    aEnvelope.setResultSuccess();
    return true;
  }


  private boolean asyncSessionLogin(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    // Only the answer to our own login request is handled; incoming login requests return false.
    if (aEnvelope.isAnswer()) {
      // The Session NanoApp has sent its answer to LogIn
      int resultCode = aEnvelope.getResultCode();
      // Only result code 0 counts as success. Any other code shows the alert and keeps the dialog
      // open, so the user can try again.
      if (resultCode == CResultCode.SUCCESS) {
        LOG.info("LogIn successful");
        byte[] token = aEnvelope.getSessionToken();
        finish(token, 0);
      } else {
        LOG.info("Error on LogIn");
        // Show a fixed error text in the alert area
        showAlert("User unknown or wrong password");
      }
      return true;
    }
    return false;
  }

  /**
   * Shows the login dialog. Loads the content of aFileName as HTML and its assigned style sheet.
   * @param aFileName The HTML to be added to mParentWidgetId.
   * @throws CException Indicates a runtime failures.
   */
  private void showLoginDialog(@NotNull String aFileName) throws CException {
    // The HTML and CSS files are read as plain text from the class path, relative to this class.
    String html = CUtilJson.loadJson(this.getClass(), aFileName);
    // Place the contents of the HTML file in the assigned name space
    mWebApi.setInnerHtml(mParentWidgetId, html);
    // Register the style sheet
    mWebApi.addCss(STYLE_SHEET_ID, CUtilJson.loadJson(this.getClass(), "/html/00100.css"));
    // Add a click listener on the button, delivering the USER_ID and PASSWORD values
    mWebApi.addClickListener1(BUTTON, new String[] {USER_ID, PASSWORD});
  }

  /**
   * Sends a LogIn request to the Session NanoApp.
   * @param aUserId The user id.
   * @param aPassword The password.
   * @throws CException Indicates a runtime failure.
   */
  private void sendLogin(@NotNull String aUserId, @NotNull String aPassword) throws CException {
    CEnvelope env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
    CRecord record = CRecordSessionLogin.create();
    CRecordSessionLogin.setUserId(record, aUserId);
    CRecordSessionLogin.setPassword(record, aPassword);
    sendRequest(env, record);
  }

  /**
   * Sends a CRecordWebDeregisterWidgetOwner notification to the given target.
   * @param aAddress The receiver's address.
   * @throws CException Indicates a runtime failure.
   */
  private void sendDeregisterWidgetOwner(@NotNull CTargetAddress aAddress) throws CException {
    CEnvelope env = CEnvelope.forSingleTarget(aAddress);
    CRecord record = CRecordWebDeregisterWidgetOwner.create();
    sendNotification(env, record);
  }

  /**
   * Notifies the owner that the login dialog has finished.
   * @param aSessionToken The session token, or null.
   * @param aReason The reason for finishing.
   * @throws CException Indicates a runtime failure.
   */
  private void sendFinished(byte[] aSessionToken, int aReason) throws CException {
    CEnvelope env = CEnvelope.forSingleTarget(mOwnerTargetAddress);
    // The token is null when the dialog was dismissed.
    env.setSessionToken(aSessionToken);
    CRecord record = CRecordWebLoginFinished.create();
    CRecordWebLoginFinished.setReason(record, aReason);
    sendNotification(env, record);
  }

  /**
   * Shows the LogIn error message. Loads the according HTML file as a template, replaces "message"
   * and shows the resulting HTML.
   * @param aMessage The error message's text.
   * @throws CException Indicates a runtime failure.
   */
  private void showAlert(@NotNull String aMessage) throws CException {
    String alert = CUtilJson.loadJson(this.getClass(), "/html/00100_alert.html");
    // Only the first "{message}" in the template is replaced, and the text is inserted as given.
    alert = CUtilString.replaceFirstOccurrence(alert, "{message}", aMessage);
    mWebApi.setInnerHtml(ID_00100_ALERT_MESSAGE, alert);
  }

  /**
   * Removes the stylesheet and sends the last messages to the server.
   * @throws CException Indicates a runtime failure.
   */
  private void finish(byte[] aSessionToken, int aReason) throws CException {
    // The style sheet is removed before the widget owner is deregistered, while the Web API
    // connection is still in use.
    mWebApi.removeCss(STYLE_SHEET_ID);
    sendDeregisterWidgetOwner(mClientTargetAddress);
    sendFinished(aSessionToken, aReason);
    // Deregistration comes last, after every message from this target has been sent.
    deregisterTarget();
  }
}
