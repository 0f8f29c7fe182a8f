package de.renmevio.nyssr.impl.web.dialog.editconfigfiles;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.configuration.files.records.CRecordCreateConfigFile;
import de.renmevio.nyssr.configuration.files.records.CRecordDeleteConfigFile;
import de.renmevio.nyssr.configuration.files.records.CRecordGetConfigFileContent;
import de.renmevio.nyssr.configuration.files.records.CRecordGetConfigFileList;
import de.renmevio.nyssr.configuration.files.records.CRecordSetConfigFileContent;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.protocol.CAbstractWebDialog;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebDialogApi;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick1;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.resources.CUtilResources;
import de.renmevio.nyssr.util.string.CUtilBase64;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Modal dialog to view and edit all configuration files.
 */
class C00403EditConfigFiles extends CAbstractWebDialog
{

  /**
   * These IDs tell the two sub-dialogs apart. notifySubDialogFinished compares the returned micro
   * service ID against these same constants.
   */
  private static final IId MICRO_SERVICE_YES_NO = CIdFactory.fromObject("NY_WebDialogYesNo_00001");
  private static final IId MICRO_SERVICE_ENTER_TEXT = CIdFactory.fromObject("NY_WebDialogEnterText_00002");

  /**
   * The ID of the node that shall be edited.
   */
  private final CNodeId mNodeId;

  private static final String ID_00403_MODAL = "id_00403_modal";
  private static final String ID_00403_DISMISS = "id_00403_dismiss";
  private static final String ID_00403_SAVE = "id_00403_save";
  private static final String ID_00403_DELETE = "id_00403_delete";
  private static final String ID_00403_NEW = "id_00403_new";
  private static final String ID_00403_SELECT = "id_00403_select";
  private static final String ID_00403_CONTENT = "id_00403_content";
  private static final String ID_00403_ALERT = "id_00403_alert";
  private static final String ID_00403_MY_MODALS = "id_00403_my_modals";
  private static final String ID_CSS = "id_00403_css";
  /**
   * Only these widgets are registered in asyncStartTarget. The select, content, new and alert
   * elements are not in this list.
   */
  private static final String[] WIDGETS = {
      ID_00403_DISMISS, ID_00403_SAVE, ID_00403_DELETE
  };

  /**
   * The list of configuration files.
   */
  private final List<Path> mFileList = new ArrayList<>();

  /**
   * The current configuration file that is edited.
   * This is set when a file is selected or a new file was created.
   */
  private String mCurrentPath;

  /**
   * Keeps track if the whole dialog is shown or not.
   * The whole dialog gets shown when the list of configuration files was gathered.
   */
  private boolean mDialogShown = false;

  /**
   * Constructs the object.
   *
   * @param aSessionToken - [in] session token.
   * @param aClientTargetAddress - [in] address of the client.
   * @param aOwnerTargetAddress - [in] address of the owner of this target.
   * @param aParentWidgetId - [in] the parent widget, where to insert the objects for the dialog.
   * @param aNodeId - [in] the ID of the node that shall be edited.
   */
  public C00403EditConfigFiles(final byte[] aSessionToken,
                               @NotNull final CTargetAddress aClientTargetAddress,
                               @NotNull final CTargetAddress aOwnerTargetAddress,
                               @NotNull final String aParentWidgetId,
                               @NotNull final CNodeId aNodeId)
  {
    // CConstants.MICRO_SERVICE_ID is the same ID the factory registers as micro service for this
    // dialog.
    super(aSessionToken, aClientTargetAddress, aOwnerTargetAddress,
          aParentWidgetId, CConstants.MICRO_SERVICE_ID);

    mNodeId = aNodeId;

    // Each handler returns false for the direction it does not serve, so one record ID can carry
    // both the request and its answer.
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
    addMessageHandler(CRecordGetConfigFileList.ID, this::asyncGetConfigFileList);
    addMessageHandler(CRecordGetConfigFileContent.ID, this::asyncGetConfigFileContent);
    addMessageHandler(CRecordSetConfigFileContent.ID, this::asyncSetConfigFileContent);
    addMessageHandler(CRecordDeleteConfigFile.ID, this::asyncDeleteConfigFile);
    addMessageHandler(CRecordCreateConfigFile.ID, this::asyncCreateConfigFile);
  }

  /**
   * Handles the start request. It adds the stylesheet, asks the edited node for its file list and
   * registers the widgets. The modal itself is built later, when the list answer reaches
   * asyncGetConfigFileList.
   */
  private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope,
                                   @SuppressWarnings("unused") @NotNull final CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false; // do not handle
    }

    final String css = CUtilJson.loadJson(getClass(), "/html/00403.css");
    getWebApi().addCss(ID_CSS, css);
    sendGetListOfFiles();
    getWebApi().registerWidgets(WIDGETS);

    aEnvelope.setResultSuccess();
    return true; // handled
  }

  /**
   * Handle a click on a widget.
   *
   * @param aEnvelope - [in] the message to handle.
   * @param aRecord - [in] the record of the message.
   * @return whether the message was handled.
   * @throws CException never or if any of the functions that are called returns an exception.
   */
  private boolean asyncWebNotifyClick1(@NotNull final CEnvelope aEnvelope,
                                       @NotNull final CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false; // do not handle
    }

    // With null defaults, an unknown or missing widget ID matches no branch, and the click is
    // still answered as success.
    final String id = CRecordWebNotifyClick1.getId(aRecord, null);
    final CStringProperties values = CRecordWebNotifyClick1.getValues(aRecord, null);

    // Each branch reads only the field values that showDialog asked its listener to report.
    if (ID_00403_SELECT.equals(id)) {
      if (values != null) {
        // An empty selection is ignored. Only a non-empty path changes mCurrentPath and requests
        // the content.
        final String path = values.get(ID_00403_SELECT, "");
        if ((path != null) && !path.isEmpty()) {
          mCurrentPath = path;
          sendGetContentOfFile(path);
        }
      }
    } else if (ID_00403_SAVE.equals(id)) {
      if (values != null) {
        // The path comes from the select field at click time, not from mCurrentPath.
        final String path = values.get(ID_00403_SELECT, "");
        final String content = values.get(ID_00403_CONTENT, "");
        // Only the path must be valid; empty content is still sent and saved.
        if (CUtilString.isValid(path)) {
          save(path, content);
        }
      }
    } else if (ID_00403_DELETE.equals(id)) {
      if (values != null) {
        final String path = values.get(ID_00403_SELECT, "");
        if (CUtilString.isValid(path)) {
          // Nothing is deleted here. The Yes/No sub-dialog opens, and delete runs from
          // notifySubDialogFinished.
          askDelete(path);
        }
      }
    }
    aEnvelope.setResultSuccess();
    return true; // handled
  }

  /**
   * The record of the message contains the list of all existing configuration files.
   * The list is stored and the result is reported.
   *
   * @param aEnvelope - [in] the envelope with the request and answer.
   * @param aRecord - [in] the record with the answer.
   * @return whether the answer was handled.
   * @throws CException never or if something goes wrong.
   */
  private boolean asyncGetConfigFileList(@NotNull final CEnvelope aEnvelope,
                                         @NotNull final CRecord aRecord)
      throws CException
  {
    // Only answers are handled. A failed answer is consumed and leaves the stored list and the
    // dialog unchanged.
    if (aEnvelope.isAnswer()) {
      if (aEnvelope.getResult().isSuccess()) {
        // The list is replaced, not merged, so hasFilename only sees the latest answer.
        mFileList.clear();
        final String[] list = CRecordGetConfigFileList.getList(aRecord, null);
        for (final String fileName : list) {
          final Path path = Paths.get(fileName);
          mFileList.add(path);
        }
        // The first answer builds the whole modal. Later answers, after a create or delete, only
        // refill the select element.
        if (!mDialogShown) {
          showDialog();
        } else {
          updateList();
        }
      } // if success
      return true; // handled
    } // if is answer
    return false; // this function does not handle requests
  }

  /**
   * The record of the message contains the content of the configuration file.
   * The content is shown in the dialog.
   *
   * @param aEnvelope - [in] the envelope with the request and answer.
   * @param aRecord - [in] the record with the answer.
   * @return whether the answer was handled.
   * @throws CException never or if something goes wrong.
   */
  private boolean asyncGetConfigFileContent(@NotNull final CEnvelope aEnvelope,
                                            @NotNull final CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      if (aEnvelope.getResult().isSuccess()) {
        // Content arrives Base64 encoded. A missing value or a null decode result leaves the
        // editor unchanged.
        final String encoded = CRecordGetConfigFileContent.getContent(aRecord, null);
        if (encoded != null) {
          String decoded = CUtilBase64.decodeString(encoded);
          if (decoded != null) {
            // Remove CR.
            decoded = decoded.replaceAll("\r", "");
            getWebApi().setValue(ID_00403_CONTENT, decoded);
          }
        }
      }
      return true; // handled
    }
    return false; // this function does not handle requests
  }

  /**
   * Gets the result and shows it in the dialog.
   * @param aEnvelope - [in] the envelope with the answer.
   * @param aRecord - [in] record of the answer (not used).
   * @return whether the message was handled.
   * @throws CException never or if something goes wrong.
   */
  private boolean asyncSetConfigFileContent(@NotNull final CEnvelope aEnvelope,
                                            @SuppressWarnings("unused") @NotNull final CRecord aRecord)
      throws CException
  {
    // Every answer is shown in the alert, whether it succeeded or failed.
    if (aEnvelope.isAnswer()) {
      showResult(aEnvelope);
      return true; // handled
    }
    return false; // this function does not handle requests
  }

  /**
   * Handles the answer. Gets the result and shows it in the dialog.
   * When the deletion was successful, it sends a request to get the new list
   * of configuration files.
   * @param aEnvelope - [in] the envelope with the answer.
   * @param aRecord - [in] record of the answer (not used).
   * @return whether the message was handled.
   * @throws CException never or if something goes wrong.
   */
  private boolean asyncDeleteConfigFile(@NotNull final CEnvelope aEnvelope,
                                        @SuppressWarnings("unused") @NotNull final CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      showResult(aEnvelope);

      // Only result code 0 reloads the list, so the deleted file drops out of the select.
      if (aEnvelope.getResultCode() == CResultCode.SUCCESS) {
        mCurrentPath = null;
        sendGetListOfFiles();
      }
      return true; // handled
    }
    return false; // this function does not handle requests
  }

  /**
   * Handles the answer. Gets the result and shows it in the dialog.
   * When the creation of the new file was successful, it sends a request to get the new list
   * of configuration files.
   * @param aEnvelope - [in] the envelope with the answer.
   * @param aRecord - [in] record of the answer.
   * @return whether the message was handled.
   * @throws CException never or if something goes wrong.
   */
  private boolean asyncCreateConfigFile(@NotNull final CEnvelope aEnvelope,
                                        @NotNull final CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      showResult(aEnvelope);
      if (aEnvelope.getResultCode() == CResultCode.SUCCESS) {
        // The created path is kept so that updateList, run when the new list arrives, selects the
        // new file and loads its content.
        mCurrentPath = CRecordCreateConfigFile.getPath(aRecord, null);
        sendGetListOfFiles();
      }
      return true; // handled
    }
    return false; // this function does not handle requests
  }

  /**
   * Gets the result from the answer record and shows it in the alert DIV.
   * @param aEnvelope - [in] the answer.
   * @throws CException never or if something goes wrong.
   */
  private void showResult(@NotNull final CEnvelope aEnvelope)
      throws CException
  {
    final int code = aEnvelope.getResultCode();
    String message = aEnvelope.getResultText();

    // Code 0 replaces the server text with "Done.". Other texts are escaped and newlines become
    // <br>, because showAlert inserts the message as HTML.
    if (code == CResultCode.SUCCESS) {
      message = "Done.";
    } else {
      message = escapeHtml(message).replaceAll("\n", "<br>");
    }
    showAlert(message);
  }

  @Override
  public void notifyClick2(@NotNull final String aWidgetId) throws CException
  {
    // These two widgets use the click-2 channel set up in showDialog, which delivers only the
    // widget ID and no field values.
    if (ID_00403_DISMISS.equals(aWidgetId)) {
      finish(CWebDialogApi.REASON_CANCELED_BY_USER);
    } else if (ID_00403_NEW.equals(aWidgetId)) {
      enterFileName();
    }
  }

  /**
   * Shows the list of configuration files.
   * @throws CException if any of the functions called sends an exception.
   */
  private void showDialog() throws CException
  {
    // Builds the modal from the HTML template. An element with the modal ID is removed first, so
    // calling this again does not leave two modals.
    String main = CUtilJson.loadJson(getClass(), "/html/00403_main.html");
    getWebApi().removeElement(ID_00403_MODAL);
    main = CUtilString.replaceAllOccurrences(main, "{nodeid}", mNodeId.toString());
    // Each option goes in before the first {row} marker, so options keep list order. For a.cfg and
    // b.cfg the template gets "<option a><option b>{row}", and the marker is then removed.
    for (final Path file : mFileList) {
      // The option value holds the full path, which SELECT, SAVE and DELETE send back. The label
      // shows only the file name. Both are escaped for HTML and the single-quoted attribute.
      String option = "<option value='" + escapeHtml(file.toString()) + "'>"
          + escapeHtml(String.valueOf(file.getFileName())) + "</option>";
      main = CUtilString.insertBeforeFirstOccurrence(main, "{row}", option);
    }
    main = CUtilString.replaceFirstOccurrence(main, "{row}", "");
    getWebApi().setInnerHtml(getParentWidgetId(), main);
    getWebApi().showModal(ID_00403_MODAL);

    // Listeners are added only after setInnerHtml, because the widgets exist from then on.
    getWebApi().addClickListener1(ID_00403_SELECT, new String[]{ID_00403_SELECT});
    getWebApi().addClickListener1(ID_00403_SAVE, new String[]{ID_00403_SELECT, ID_00403_CONTENT});
    getWebApi().addClickListener1(ID_00403_DELETE, new String[]{ID_00403_SELECT});

    getWebApi().addClickListener2(new String[]{ID_00403_DISMISS, ID_00403_NEW});

    // Set last, so that later list answers go to updateList only once the modal and its listeners
    // exist.
    mDialogShown = true;
  }

  /**
   * Updates the list of configuration files.
   * It is called when the list of config files arrives but the dialog is already shown.
   *
   * @throws CException when something goes wrong.
   */
  private void updateList() throws CException
  {
    // 1000 is only an initial capacity hint.
    final StringBuilder sb = new StringBuilder(1000);
    for (final Path file : mFileList) {
      sb.append("<option value='").append(escapeHtml(file.toString())).append("'>")
          .append(escapeHtml(String.valueOf(file.getFileName())))
          .append("</option>\n");
    }
    // Only the options are replaced. The editor is cleared because its text may belong to a file
    // that is no longer listed.
    getWebApi().setInnerHtml(ID_00403_SELECT, sb.toString());
    getWebApi().setValue(ID_00403_CONTENT, "");
    // A path set by a select or a create is reselected and its content is requested again. With
    // null, the editor stays empty.
    if (mCurrentPath != null) {
      getWebApi().setValue(ID_00403_SELECT, mCurrentPath);
      sendGetContentOfFile(mCurrentPath);
    }
  }

  /**
   * Sends a request to get the list of configuration files.
   * @throws CException if any of the functions called sends an exception.
   */
  private void sendGetListOfFiles() throws CException
  {
    // Every request goes to the SYSTEM nano service on the edited node, not on the local one.
    final CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, mNodeId);
    final CRecord record = CRecordGetConfigFileList.create();
    sendRequest(env, record);
  }

  /**
   * Sends a request to get the content of the specified file.
   * @param aPath - [in] path and name of the configuration file.
   * @throws CException if any of the functions called sends an exception.
   */
  private void sendGetContentOfFile(@NotNull final String aPath) throws CException
  {
    final CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, mNodeId);
    env.setSessionToken(getSessionToken());
    final CRecord record = CRecordGetConfigFileContent.create();
    CRecordGetConfigFileContent.setPath(record, aPath);
    sendRequest(env, record);
  }

  /**
   * Sends a request to write the updated content to the configuration file.
   * @param aPath - [in] path and name of the file to write.
   * @param aContent - [in] new content of the file.
   * @throws CException if any of the functions called sends an exception.
   */
  private void save(@NotNull final String aPath, @NotNull final String aContent)
      throws CException
  {
    final CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, mNodeId);
    env.setSessionToken(getSessionToken());

    final CRecord record = CRecordSetConfigFileContent.create();
    CRecordSetConfigFileContent.setPath(record, aPath);
    // Content is sent Base64 encoded with a prefix, in the same form createNewFile uses.
    final String encoded = CUtilBase64.encodeToStringWithPrefix(aContent);
    CRecordSetConfigFileContent.setContent(record, encoded);
    sendRequest(env, record);
  }

  /**
   * Opens a sub dialog with the Yes/No buttons to ask the user if the config file
   * shall be deleted or not.
   * @param aPath - [in] path and name of the configuration file.
   * @throws CException if any of the functions called sends an exception.
   */
  private void askDelete(@NotNull final String aPath) throws CException
  {
    // The path is parsed only to show the short name in the question. The full path travels in
    // "path".
    final Path path = Paths.get(aPath);
    final CStringProperties props = new CStringProperties();
    props.put("message", "Do you want to delete the file " + path.getFileName() + "?");
    // notifySubDialogFinished reads "action", "result" and "path" from the results, so these keys
    // must come back from the Yes/No dialog.
    props.put("action", "delete");
    props.put("path", aPath);
    getWebDialogApi().showWebDialog(
        MICRO_SERVICE_YES_NO,
        getSessionToken(),
        ID_00403_MY_MODALS, props);
  }

  /**
   * Opens a sub dialog that asks for the name of a new file.
   * @throws CException if any of the functions called sends an exception.
   */
  private void enterFileName() throws CException
  {
    final CStringProperties props = new CStringProperties();
    props.put("message", "Enter a new configuration file name.");
    // The pattern allows letters, digits, underscore and hyphen, so no dot. The ".cfg" suffix is
    // added in notifySubDialogFinished.
    props.put("pattern", "[A-Za-z0-9_-]+");
    props.put("placeholder", "filename");
    props.put("aria-label", "Name of the new configuration file");
    getWebDialogApi().showWebDialog(
        MICRO_SERVICE_ENTER_TEXT,
        getSessionToken(), ID_00403_MY_MODALS, props);
  }

  /**
   * Sends a request to delete the specified configuration file.
   * @param aPath - [in] path and name of the configuration file.
   * @throws CException if any of the functions called sends an exception.
   */
  private void delete(@NotNull final String aPath) throws CException
  {
    final CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, mNodeId);
    env.setSessionToken(getSessionToken());

    final CRecord record = CRecordDeleteConfigFile.create();
    CRecordDeleteConfigFile.setPath(record, aPath);
    sendRequest(env, record);
  }

  /**
   * This function is called by web dialogs that are called by this dialog as subdialog.
   * When the dialog is YES/NO then it handles the result. When the Yes button was pressed
   * then it deletes the configuration file.
   * When the dialog is the text input, it creates a new configuration file with the entered name.
   * @param aMicroServiceId - [in] the micro service ID of the dialog.
   * @param aResults - [in] the results of the dialog.
   * @throws CException never or if something goes wrong.
   */
  public void notifySubDialogFinished(@NotNull final IId aMicroServiceId,
                                      @NotNull final CStringProperties aResults)
      throws CException
  {
    // Results from any other micro service ID are ignored.
    if (MICRO_SERVICE_YES_NO.equals(aMicroServiceId)) {
      final String action = aResults.get("action");
      final String result = aResults.get("result");

      // Only an explicit "yes" for the "delete" action deletes. Any other result, or a missing
      // key, does nothing.
      if ("delete".equals(action) && "yes".equals(result)) {
        final String path = aResults.get("path");
        delete(path);
      }
    } else if (MICRO_SERVICE_ENTER_TEXT.equals(aMicroServiceId)) {
      String fileName = aResults.get("result");
      if (CUtilString.isValid(fileName)) {
        // The suffix is added only if missing: "app" becomes "app.cfg", while "app.cfg" stays as
        // is.
        if (!fileName.endsWith(".cfg")) {
          fileName = fileName.concat(".cfg");
        }
        // This checks the last received list by short name only, so the same name in any listed
        // directory counts as existing. The name is escaped because the alert is HTML.
        if (hasFilename(fileName)) {
          showAlert("The file " + escapeHtml(fileName) + " already exists.");
        } else {
          createNewFile(fileName);
        }
      }
    }
  }

  /**
   * Sends a request to create a new file with the default content
   * from the class path resource /config.cfg.
   * @param aFileName - [in] the short file name of the new file.
   * @throws CException never or if something goes wrong.
   */
  private void createNewFile(@NotNull final String aFileName) throws CException
  {
    // Every new file starts with the class path resource /config.cfg, read as UTF-8.
    final CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, mNodeId);
    env.setSessionToken(getSessionToken());
    final CRecord record = CRecordCreateConfigFile.create();
    // Only the short name is sent. The full path of the created file comes back in the answer and
    // is read in asyncCreateConfigFile.
    CRecordCreateConfigFile.setFilename(record, aFileName);
    final String defaultContent = CUtilResources.readTextFile(getClass(),
                                                              "/config.cfg",
                                                              StandardCharsets.UTF_8);
    final String encoded = CUtilBase64.encodeToStringWithPrefix(defaultContent);
    CRecordCreateConfigFile.setContent(record, encoded);
    sendRequest(env, record);
  }

  @Override
  protected void clearBeforeDismiss() throws CException
  {
    // This removes what asyncStartTarget and showDialog added: the stylesheet and the modal.
    getWebApi().removeCss(ID_CSS);
    getWebApi().removeElement(ID_00403_MODAL);
  }

  /**
   * Checks if the list of files contain the specified filename.
   * @param aFilename - [in] filename without path.
   * @return whether the specified filename exists or not.
   */
  private boolean hasFilename(@NotNull final String aFilename)
  {
    final Stream<String> stream = mFileList.stream()
        .map(path -> path.getFileName().toString());
    // An exact, case-sensitive match on the name without its directory.
    return stream.anyMatch(fileName -> fileName.equals(aFilename));
  }

  /**
   * Shows an alert with the specified message.
   * @param aMessage - [in] the message to show.
   * @throws CException never or if something goes wrong.
   */
  private void showAlert(@NotNull final String aMessage) throws CException
  {
    // Each alert replaces the previous one. The message is inserted as raw HTML, so callers escape
    // plain text first.
    String alert = CUtilJson.loadJson(getClass(), "/html/00403_alert.html");
    alert = CUtilString.replaceFirstOccurrence(alert, "{message}", aMessage);
    getWebApi().setInnerHtml(ID_00403_ALERT, alert);
  }

  /**
   * Encodes plain text for the use in HTML content and attribute values.
   * @param aText - [in] the plain text.
   * @return the encoded text.
   */
  private static String escapeHtml(@NotNull final String aText)
  {
    // Covers the five characters that are special in HTML text and quoted attributes. For example,
    // "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;". The extra 16 is only a capacity hint.
    final StringBuilder sb = new StringBuilder(aText.length() + 16);
    for (int i = 0; i < aText.length(); i++) {
      final char c = aText.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c); break;
      }
    }
    return sb.toString();
  }
}
