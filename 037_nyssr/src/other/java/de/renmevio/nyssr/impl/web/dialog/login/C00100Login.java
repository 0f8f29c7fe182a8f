/*
 * Drives one web login dialog for a single client: on start it registers the dialog's widgets with
 * the client, injects the page HTML and CSS, and listens for clicks on the sign-in button. A click
 * carries the user id and password fields, which are forwarded as a login request to the session
 * micro service. The answer either ends the dialog with the session token or shows an alert and
 * leaves the dialog open. Ending, whether by success or by a dismiss request, removes the CSS,
 * releases the widgets, notifies the owner and deregisters this target. mWebApi is created on
 * start and is used by every later step.
 */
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
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.web.dialog.login.records.CRecordDismissWebLoginDialog;
import de.renmevio.nyssr.web.dialog.login.records.CRecordWebLoginFinished;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class C00100Login extends CTarget {

  private static final ILogger LOG = CLoggerFactory.getLogger(C00100Login.class);

  private static final String USER_ID = "id_00100_userid";
  private static final String PASSWORD = "id_00100_password";
  private static final String BUTTON = "id_00100_sign_in";
  private static final String ID_00100_ALERT_MESSAGE = "id_00100_alert_message";
  /**
   * Widget ids registered with the client on start; besides the fixed first entry, they are the
   * two input fields and the button whose ids the click listener and click handler use.
   */
  private static final String[] WIDGET_IDS = new String[] {
      "#rs_c7d48ddb-bf81-4f7e-9898-063869b735ea",
      USER_ID,
      PASSWORD,
      BUTTON
  };

  private static final String STYLE_SHEET_ID = "NY_STYLE_SHEET_LOGIN_DLG";

  /**
   * Client whose page hosts the widgets; it also receives the widget-owner deregistration when the
   * dialog ends.
   */
  private final CTargetAddress mClientTargetAddress;
  /**
   * Target that receives the login-finished notification, which carries the token on success.
   */
  private final CTargetAddress mOwnerTargetAddress;
  private final String mParentWidgetId;
  private final String mUserId;

  /**
   * Set only in asyncStartTarget, so every method that touches the page relies on the start record
   * having been handled first.
   */
  private CWebApi mWebApi;


  C00100Login(
      @NotNull final CTargetAddress aClientTargetAddress,
      @NotNull final CTargetAddress aOwnerTargetAddress,
      @NotNull final String aParentWidgetId,
      @NotNull final String aUserId
  ) {
    mClientTargetAddress = aClientTargetAddress;
    mOwnerTargetAddress = aOwnerTargetAddress;
    mParentWidgetId = aParentWidgetId;
    mUserId = aUserId;
    // Each handler below declines answers by returning false, except the session-login handler,
    // which acts only on answers.
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordDismissWebLoginDialog.ID, this::asyncDismissLoginDialog);
    addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
    addMessageHandler(CRecordSessionLogin.ID, this::asyncSessionLogin);
  }


  private boolean asyncStartTarget(
      @NotNull final CEnvelope aEnvelope,
      @NotNull final CRecord aRecord)
  throws CException{
    if(aEnvelope.isAnswer()){
      return false;
    }
    mWebApi = new CWebApi(this, mClientTargetAddress);
    mWebApi.registerWidgets(WIDGET_IDS);
    showLoginDialog("/html/00100_main.html");
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncDismissLoginDialog(
      @NotNull final CEnvelope aEnvelope,
      @NotNull final CRecord aRecord)
  throws CException{
    if(aEnvelope.isAnswer()){
      return false;
    }
    // Dismissal ends the dialog without a token and passes reason 3 to the owner, whereas a
    // successful login passes 0.
    finish(null, 3);
    aEnvelope.setResultSuccess();
    return true;
  }


  private boolean asyncWebNotifyClick1(
      @NotNull final CEnvelope aEnvelope,
      @NotNull final CRecord aRecord)
  throws CException{
    if(aEnvelope.isAnswer()){
      return false;
    }
    // The click record carries the values of the widgets named in addClickListener1, keyed by the
    // same ids.
    final CStringProperties properties = CRecordWebNotifyClick1.getValues(aRecord, null);
    CUtilCheck.checkNotNullEx(properties, "Missing properties on onClick");
    // A missing field defaults to an empty string, so absent and blank input both fail the
    // following check and throw before any login request is sent.
    final String userId = properties.get(USER_ID, "");
    CUtilCheck.checkEmptyStringEx(userId, "Missing userId");
    final String password = properties.get(PASSWORD, "");
    CUtilCheck.checkEmptyStringEx(password, "Missing password");
    sendLogin(userId, password);
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncSessionLogin(
      @NotNull final CEnvelope aEnvelope,
      @NotNull final CRecord aRecord)
  throws CException{
    // Only the answer to the request from sendLogin is handled here; result code 0 means success,
    // and any other code keeps the dialog open with an alert so the user can retry.
    if(aEnvelope.isAnswer()){
      final int resultCode = aEnvelope.getResultCode();
      if(resultCode == 0){
        LOG.info("LogIn successful");
        final String token = CRecordSessionLogin.getToken(aRecord, null);
        finish(token, 0);
      } else {
        LOG.info("Error on LogIn");
        showAlert("User unknown or wrong password");
      }
      return true;
    }
    return false;
  }



  private void showLoginDialog(
      @NotNull final String aFileName)
  throws CException {
    final String html = CUtilJson.loadJson(getClass(), aFileName);
    mWebApi.setInnerHtml(mParentWidgetId, html);
    mWebApi.addCss(STYLE_SHEET_ID, CUtilJson.loadJson(getClass(), "/html/00100.css"));
    // Clicking the button makes the client report the current values of both input fields in a
    // click notification.
    mWebApi.addClickListener1(BUTTON, new String[] {USER_ID, PASSWORD});
  }


  private void sendLogin(
      @NotNull final String aUserId,
      @NotNull final String aPassword
  ) throws CException {
    // The request goes to whichever target provides the session micro service, and its answer
    // comes back to asyncSessionLogin.
    final CEnvelope env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
    final CRecord record = CRecordSessionLogin.create();
    CRecordSessionLogin.setUserId(record, aUserId);
    CRecordSessionLogin.setPassword(record, aPassword);
    sendRequest(env, record);
  }


  /**
   * Tells the client that this target no longer owns its widgets; it is sent as a notification, so
   * no answer is handled.
   */
  private void sendDeregisterWidgetOwner(
      @NotNull final CTargetAddress aAddress)
  throws CException{
    final CEnvelope env = CEnvelope.forSingleTarget(aAddress);
    final CRecord record = CRecordWebDeregisterWidgetOwner.create();
    sendNotification(env, record);
  }


  private void sendFinished(
      @Nullable final String aSessionToken,
      final int aReason
  ) throws CException {
    final CEnvelope env = CEnvelope.forSingleTarget(mOwnerTargetAddress);
    final CRecord record = CRecordWebLoginFinished.create();
    // The token field is left unset when the dialog ends without a login, as on dismissal.
    if(aSessionToken != null) {
      CRecordWebLoginFinished.setSessionToken(record, aSessionToken);
    }
    CRecordWebLoginFinished.setReason(record, aReason);
    sendNotification(env, record);
  }


  private void showAlert(
      @NotNull final String aMessage
  ) throws CException {
    String alert = CUtilJson.loadJson(getClass(), "/html/00100_alert.html");
    // Only the first {message} placeholder is replaced; a template with two placeholders keeps the
    // second one literal.
    alert = CUtilString.replaceFirstOccurrence(alert, "{message}", aMessage);
    mWebApi.setInnerHtml(ID_00100_ALERT_MESSAGE, alert);
  }


  /**
   * Tears down in a fixed order: page styling first while mWebApi is still in use, then the client
   * and owner notifications, and deregistration last, after both messages have been sent.
   */
  private void finish(
      String aSessionToken,
      int aReason
  ) throws CException {
    mWebApi.removeCss(STYLE_SHEET_ID);
    sendDeregisterWidgetOwner(mClientTargetAddress);
    sendFinished(aSessionToken, aReason);
    deregisterTarget();
  }
}
