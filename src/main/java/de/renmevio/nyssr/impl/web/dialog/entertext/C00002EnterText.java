/*
 * Shows a modal text-entry dialog in a web client and reports the typed text back through its
 * params object. The constructor reads the display options from the params, hands that same
 * properties object to setResult and registers two message handlers. A start message then
 * registers the buttons and renders the page from an HTML template. A Save click carries the edit
 * field's value, which is stored under "result" in the params before finishing with success, while
 * Cancel or Close finish as canceled by owner. clearBeforeDismiss removes the modal element from
 * the page.
 */
package de.renmevio.nyssr.impl.web.dialog.entertext;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.protocol.CAbstractWebDialog;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebDialogApi;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick1;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

class C00002EnterText extends CAbstractWebDialog {

  /**
   * Holds the caller's options and is the same object passed to setResult, so the "result" entry
   * written on Save goes into it.
   */
  private final CStringProperties mParams;

  private static final String ID_00002_MODAL = "id_00002_modal";
  private static final String ID_00002_CLOSE = "id_00002_close";
  private static final String ID_00002_SAVE = "id_00002_save";
  private static final String ID_00002_CANCEL = "id_00002_cancel";
  private static final String ID_00002_EDIT = "id_00002_edit";

  /**
   * Buttons registered with the web API on start; the edit field is not listed here but is read as
   * a value carried by the Save click.
   */
  private static final String[] WIDGETS = {
      ID_00002_SAVE,
      ID_00002_CANCEL,
      ID_00002_CLOSE
  };

  /**
   * Optional display options read once at construction; showDialog turns each into an HTML
   * attribute or drops it.
   */
  private final String mPattern;
  private final String mTitle;
  private final String mMessage;
  private final String mMinLength;
  private final String mMaxLength;
  private final String mPlaceHolder;
  private final String mAriaLabel;

  public C00002EnterText(
    @NotNull byte[] aSessionToken,
        @NotNull CTargetAddress aClientTargetAddress,
        @NotNull CTargetAddress aOwnerTargetAddress,
        @NotNull String aParentWidgetId,
        @NotNull CStringProperties aParams) {
    super(aSessionToken, aClientTargetAddress, aOwnerTargetAddress, aParentWidgetId, CConstants.MICRO_SERVICE_ID);
    mParams = aParams;
    mMessage = mParams.get("message");
    mPattern = mParams.get("pattern");
    mTitle = mParams.get("title");
    mMinLength = mParams.get("minlength");
    mMaxLength = mParams.get("maxlength");
    mPlaceHolder = mParams.get("placeholder");
    mAriaLabel = mParams.get("aria-label");
    setResult(mParams);
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
  }

  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    // Answers return false without acting; only a request registers the widgets and renders the
    // dialog.
    if (aEnvelope.isAnswer()) {
      return false;
    }
    getWebApi().registerWidgets(WIDGETS);
    showDialog();
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncWebNotifyClick1(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }
    // Both lookups default to null, so a click record lacking an id or values falls through to the
    // success reply without finishing.
    String id = CRecordWebNotifyClick1.getId(aRecord, null);
    CStringProperties values = CRecordWebNotifyClick1.getValues(aRecord, null);
    // Only Save finishes here; a click on another widget, or a Save without values, leaves the
    // dialog open.
    if (ID_00002_SAVE.equals(id) && values != null) {
      String value = values.get(ID_00002_EDIT);
      mParams.put("result", value);
      finish(CWebDialogApi.REASON_SUCCESS);
    }
    aEnvelope.setResultSuccess();
    return true;
  }

  @Override
  public void notifyClick2(@NotNull String aWidgetId) throws CException {
    if (ID_00002_CANCEL.equals(aWidgetId) || ID_00002_CLOSE.equals(aWidgetId)) {
      finish(CWebDialogApi.REASON_CANCELED_BY_OWNER);
    }
  }

  private void showDialog() throws CException {
    // Each placeholder is replaced once, either with a full attribute such as maxlength="20" for a
    // maxlength of 20 or with an empty string, so an option that CUtilString.isValid rejects
    // leaves no attribute behind. Every inserted value passes through escapeHtml first.
    String main = CUtilJson.loadJson(getClass(), "/html/00002_main.html");
    // Without a valid message the label falls back to Your input:, although the factory already
    // demands a message before creating this dialog.
    main = CUtilString.replaceFirstOccurrence(main, "{message}", CUtilString.isValid(mMessage) ? escapeHtml(mMessage) : "Your input:");
    main = CUtilString.replaceFirstOccurrence(main, "{pattern}", CUtilString.isValid(mPattern) ? "pattern=\"" + escapeHtml(mPattern) + "\"" : "");
    main = CUtilString.replaceFirstOccurrence(main, "{title}", CUtilString.isValid(mTitle) ? "title=\"" + escapeHtml(mTitle) + "\"" : "");
    main = CUtilString.replaceFirstOccurrence(main, "{minlength}", CUtilString.isValid(mMinLength) ? "minlength=\"" + escapeHtml(mMinLength) + "\"" : "");
    main = CUtilString.replaceFirstOccurrence(main, "{maxlength}", CUtilString.isValid(mMaxLength) ? "maxlength=\"" + escapeHtml(mMaxLength) + "\"" : "");
    main = CUtilString.replaceFirstOccurrence(main, "{placeholder}", CUtilString.isValid(mPlaceHolder) ? "placeholder=\"" + escapeHtml(mPlaceHolder) + "\"" : "");
    main = CUtilString.replaceFirstOccurrence(main, "{aria-label}", CUtilString.isValid(mAriaLabel) ? "aria-label=\"" + escapeHtml(mAriaLabel) + "\"" : "");
    // The template is inserted into the parent widget before the modal is shown and listeners and
    // focus are set, since those calls name ids that come from this markup.
    getWebApi().setInnerHtml(getParentWidgetId(), main);
    getWebApi().showModal(ID_00002_MODAL);
    // Save's listener also sends the edit field's value, which asyncWebNotifyClick1 reads from the
    // click record; Cancel and Close use the second listener, handled by notifyClick2.
    getWebApi().addClickListener1(ID_00002_SAVE, new String[] { ID_00002_EDIT });
    getWebApi().addClickListener2(new String[] { ID_00002_CANCEL, ID_00002_CLOSE });
    getWebApi().setFocus(ID_00002_EDIT);
  }

  @Override
  protected void clearBeforeDismiss() throws CException {
    // Only the modal element is removed; the parent widget that received the markup stays.
    getWebApi().removeElement(ID_00002_MODAL);
  }

  /**
   * Escapes the five characters that could end a quoted attribute value or open a tag, so a"<b
   * becomes a&quot;&lt;b. All other characters pass through unchanged, and an empty string gives
   * an empty string.
   */
  private static String escapeHtml(@NotNull String aText) {
    StringBuilder sb = new StringBuilder(aText.length());
    for (int i = 0; i < aText.length(); i++) {
      char c = aText.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

}
