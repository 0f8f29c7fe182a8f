/*
 * Runs one web dialog for viewing and editing the preferences of the node given at construction,
 * talking to the system nano service on that node. On start it loads the stylesheet, requests the
 * preference list and registers the dismiss and tree widgets; each successful list answer rebuilds
 * mTree, drawing the whole modal the first time and only the tree afterwards. Clicks arrive either
 * as CRecordWebNotifyClick1 messages carrying field values (tree selection, save, delete key) or
 * through notifyClick2 (dismiss, new key, new node, delete node). New key, new node and delete
 * node open text-entry or yes/no sub-dialogs whose results come back in notifySubDialogFinished.
 * Every set, delete or add answer triggers a fresh list request, and mCurrentItem with mCurrentId
 * track the selection across these redraws.
 */
package de.renmevio.nyssr.impl.web.dialog.editpreferences;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.configuration.files.records.CRecordAddPreferenceNode;
import de.renmevio.nyssr.configuration.files.records.CRecordDeletePreference;
import de.renmevio.nyssr.configuration.files.records.CRecordDeletePreferenceNode;
import de.renmevio.nyssr.configuration.files.records.CRecordGetPreferenceList;
import de.renmevio.nyssr.configuration.files.records.CRecordSetPreference;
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
import de.renmevio.nyssr.util.string.builder.CStringBuilder;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

class C00404EditPreferences
      extends CAbstractWebDialog {

   /**
    * Ids of the yes/no and text-entry sub-dialog micro services; notifySubDialogFinished compares
    * the finishing service against these to decide how to read its results.
    */
   private static final IId MICRO_SERVICE_YES_NO = CIdFactory.fromObject("NY_WebDialogYesNo_00001");
   private static final IId MICRO_SERVICE_ENTER_TEXT = CIdFactory.fromObject("NY_WebDialogEnterText_00002");

   /**
    * Node whose preferences are edited; every request envelope goes to the system nano service on
    * this node, and its string fills the {nodeid} placeholder of the main page.
    */
   private final CNodeId mNodeId;

   /**
    * Element ids shared with the loaded HTML and script resources; the click handlers match
    * incoming widget ids against them.
    */
   private static final String ID_00404_MODAL = "id_00404_modal";
   private static final String ID_00404_TREE = "id_00404_tree";
   private static final String ID_00404_ALERT = "id_00404_alert";
   private static final String ID_00404_MY_MODALS = "id_00404_my_modals";
   private static final String ID_00404_DISMISS = "id_00404_dismiss";
   private static final String ID_00404_SAVE = "id_00404_save";
   private static final String ID_00404_DELETE_KEY = "id_00404_delete_key";
   private static final String ID_00404_DELETE_NODE = "id_00404_delete_node";
   private static final String ID_00404_NEW_KEY = "id_00404_new_key";
   private static final String ID_00404_NEW_NODE = "id_00404_new_node";
   private static final String ID_00404_DESC = "id_00404_desc";
   private static final String ID_00404_KEY = "id_00404_key";
   private static final String ID_00404_VALUE = "id_00404_value";
   /**
    * Ids under which the stylesheet and script are added, so clearBeforeDismiss can remove exactly
    * those.
    */
   private static final String ID_CSS = "id_00404_css";
   private static final String ID_SCRIPT = "id_00404_script";

   private static final String[] WIDGETS = {
         ID_00404_DISMISS,
         ID_00404_TREE
   };

   /**
    * Set by showDialog; while false a list answer draws the full modal, afterwards only the tree
    * contents are replaced.
    */
   private boolean mDialogShown = false;
   /**
    * Rebuilt from scratch on each successful list answer and null until the first one arrives.
    */
   private CPreferenceTree mTree;
   /**
    * Selected node or key-value item; write it through setCurrentItem so mCurrentId stays in step.
    */
   private IPreferenceItem mCurrentItem;
   /**
    * Id handed to the script as {CURRENTNODEID}; empty means no selection and becomes the literal
    * null there.
    */
   private String mCurrentId = "";

   public C00404EditPreferences(byte[] aSessionToken,
                                @NotNull final CTargetAddress aClientTargetAddress,
                                @NotNull final CTargetAddress aOwnerTargetAddress,
                                @NotNull final String aParentWidgetId,
                                @NotNull final CNodeId aNodeId) {
      super(aSessionToken,
            aClientTargetAddress,
            aOwnerTargetAddress,
            aParentWidgetId,
            CConstants.MICRO_SERVICE_ID);
      mNodeId = aNodeId;
      // The four preference write records share one answer handler, since every such answer is
      // treated alike: refresh on success, then show the result.
      addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
      addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
      addMessageHandler(CRecordGetPreferenceList.ID, this::asyncGetPreferenceList);
      addMessageHandler(CRecordSetPreference.ID, this::asyncPreferenceRequests);
      addMessageHandler(CRecordDeletePreference.ID, this::asyncPreferenceRequests);
      addMessageHandler(CRecordAddPreferenceNode.ID, this::asyncPreferenceRequests);
      addMessageHandler(CRecordDeletePreferenceNode.ID, this::asyncPreferenceRequests);
   }

   private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
      if (aEnvelope.isAnswer()) {
         // we don't expect answers
         return false;
      }
      // Only requests are handled; the dialog itself is drawn later, when the answer to the list
      // request arrives.
      String css = CUtilJson.loadJson(getClass(), "/html/00404.css");
      getWebApi().addCss(ID_CSS, css);
      sendGetPreferenceList();
      getWebApi().registerWidgets(WIDGETS);
      aEnvelope.setResultSuccess();
      return true;
   }

   private boolean asyncWebNotifyClick1(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
      if (aEnvelope.isAnswer()) {
         // we don't expect answers
         return false;
      }
      String id = CRecordWebNotifyClick1.getId(aRecord, null);
      CStringProperties values = CRecordWebNotifyClick1.getValues(aRecord, null);
      // For a tree click the selected item id is sent under the tree's own id; an item that is
      // neither a node nor a value leaves the description unchanged.
      if (ID_00404_TREE.equals(id)) {
         if (values != null) {
            String itemId = values.get(ID_00404_TREE, "");
            setCurrentItem(mTree.getById(itemId));
            if (mCurrentItem instanceof CPreferenceNode) {
               showNodeData((CPreferenceNode) mCurrentItem);
            } else if (mCurrentItem instanceof CPreferenceValue) {
               showKeyValueData((CPreferenceValue) mCurrentItem);
            }
         }
      } else if (ID_00404_SAVE.equals(id)) {
         if (values != null) {
            String key = values.get(ID_00404_KEY, "");
            String value = values.get(ID_00404_VALUE, "");
            sendSetPreference(false, key, value);
         }
      } else if (ID_00404_DELETE_KEY.equals(id)) {
         if (values != null) {
            String key = values.get(ID_00404_KEY, "");
            sendDeletePreference(key);
         }
      }
      // Success is set for any click id, including ones not handled here.
      aEnvelope.setResultSuccess();
      return true;
   }

   private boolean asyncGetPreferenceList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
      if (aEnvelope.isAnswer()) {
         // A failed answer is shown in the alert area and leaves the current tree untouched;
         // answers return true either way.
         if (aEnvelope.getResult().isSuccess()) {
            String[] nodePaths = CRecordGetPreferenceList.getNodes(aRecord, null);
            CStringProperties preferences = CRecordGetPreferenceList.getKeyValuePairs(aRecord, null);
            // The tree is built from the node paths first so the key-value pairs can then be
            // attached to their nodes.
            mTree = CPreferenceTreeBuilder.buildPreferenceTreeFromNodes(nodePaths);
            CPreferenceTreeBuilder.addKeyValuePairs(mTree, preferences);
            if (!mDialogShown) {
               showDialog();
            } else {
               updateList();
            }
         } else {
            // show the result
            showResult(aEnvelope);
         }
         return true;
      } else {
         // we don't expect requests
         return false;
      }
   }

   private boolean asyncPreferenceRequests(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
      if (aEnvelope.isAnswer()) {
         // Each successful write re-fetches the whole list; a rename sends a delete and a set, so
         // it yields two refreshes.
         if (aEnvelope.getResultCode() == CResultCode.SUCCESS) {
            // success, we need to refresh
            sendGetPreferenceList();
         }
         showResult(aEnvelope);
         return true;
      } else {
         // we don't expect requests
         return false;
      }
   }

   // ----- send stuff to the server

   private void sendSetPreference(boolean aIsNewKeyValuePair, @NotNull String aKey, @NotNull String aValue) throws CException {
      if (mCurrentItem != null) {
         // Values are stored under the node holding them: a selected node is used as is, a
         // selected value falls back to its parent. For node path a/b and key x the key path is
         // a/b/x.
         IPreferenceItem item = mCurrentItem instanceof CPreferenceNode ? mCurrentItem : mCurrentItem.getParent();
         CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, mNodeId);
         env.setSessionToken(getSessionToken());
         // we add a "/" here, because our key will be relative, while we are request regarding the absolute key
         CRecord record = CRecordSetPreference.create();
         String keyPath = item.getPath() + "/" + aKey;
         // item and keyPath are computed before this call because sendDeletePreference moves
         // mCurrentItem to its parent. A new key skips the delete, as does an edit that keeps the
         // same key.
         if (!aIsNewKeyValuePair && !CUtilString.equals(mCurrentItem.getKey(), aKey)) {
            // we need to delete it
            sendDeletePreference(mCurrentItem.getKey());
         }
         CRecordSetPreference.setKey(record, keyPath);
         // we need to correct the id of the current item
         mCurrentId = CPreferenceTree.createKeyValueId(keyPath);
         CRecordSetPreference.setValue(record, aValue);
         sendRequest(env, record);
      }
   }

   private void sendAddNode(@NotNull String aNodeName) throws CException {
      if (mCurrentItem != null) {
         CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, mNodeId);
         env.setSessionToken(getSessionToken());
         CRecord record = CRecordAddPreferenceNode.create();
         String currentPath = mCurrentItem.getPath();
         // The root has an empty path, so a node under it gets no leading slash: root plus net
         // gives net, while a plus net gives a/net.
         String keyPath = currentPath.isEmpty() ? aNodeName : currentPath + "/" + aNodeName;
         CRecordAddPreferenceNode.setNodeName(record, keyPath);
         // we need to correct the id of the current item
         mCurrentId = CPreferenceTree.createNodeId(keyPath);
         sendRequest(env, record);
      }
   }

   private void sendDeletePreference(@NotNull String aKey) throws CException {
      if (mCurrentItem != null) {
         CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, mNodeId);
         env.setSessionToken(getSessionToken());
         CRecord record = CRecordDeletePreference.create();
         // The key is appended to the current item's path to form the absolute key the request
         // carries.
         CRecordDeletePreference.setKey(record, mCurrentItem.getPath() + "/" + aKey);
         sendRequest(env, record);
         // Selection moves to the parent so it no longer refers to the deleted key.
         setCurrentItem(mCurrentItem.getParent());
      }
   }

   // ----- show the data in the dialog

   private void showNodeData(@NotNull CPreferenceNode aNode) throws CException {
      String text = CUtilJson.loadJson(getClass(), "/html/00404_node.html");
      String path = aNode.getPath();
      // The path is escaped before it goes into the template; only the first placeholder is
      // replaced.
      text = CUtilString.replaceFirstOccurrence(text, "{PATH}", escapeHtml(path));
      getWebApi().setInnerHtml(ID_00404_DESC, text);
      // These three buttons report through notifyClick2.
      getWebApi().addClickListener2(ID_00404_NEW_KEY, ID_00404_DELETE_NODE, ID_00404_NEW_NODE);
      // we cannot delete the root node
      CStringProperties sp = new CStringProperties();
      // The root is the node with an empty path; hiding the delete button there keeps it from
      // being removed.
      sp.put("display", path.isEmpty() ? "none" : "block");
      getWebApi().setStylesForElements("#" + ID_00404_DELETE_NODE, sp);
   }

   private void showKeyValueData(@NotNull CPreferenceValue aItem) throws CException {
      String text = CUtilJson.loadJson(getClass(), "/html/00404_key.html");
      text = CUtilString.replaceFirstOccurrence(text, "{KEY}", escapeHtml(aItem.getKey()));
      text = CUtilString.replaceFirstOccurrence(text, "{PATH}", escapeHtml(aItem.getPath()));
      text = CUtilString.replaceFirstOccurrence(text, "{VALUE}", escapeHtml(aItem.getValue()));
      getWebApi().setInnerHtml(ID_00404_DESC, text);
      // Save and delete report through asyncWebNotifyClick1 together with the values of the named
      // input fields; new key goes through notifyClick2.
      getWebApi().addClickListener1(ID_00404_SAVE, ID_00404_KEY, ID_00404_VALUE);
      getWebApi().addClickListener1(ID_00404_DELETE_KEY, ID_00404_KEY);
      getWebApi().addClickListener2(ID_00404_NEW_KEY);
   }

   private void showResult(@NotNull CEnvelope aEnvelope) throws CException {
      int code = aEnvelope.getResultCode();
      String message = aEnvelope.getResultText();
      // replace new line
      message = code == CResultCode.SUCCESS ? "Done." : escapeHtml(message).replaceAll("\n", "<br>");
      showAlert(message);
   }

   @Override
   public void notifyClick2(@NotNull String aWidgetId) throws CException {
      // Widget ids not listed here are ignored.
      switch (aWidgetId) {
      case ID_00404_DISMISS:
         finish(CWebDialogApi.REASON_CANCELED_BY_USER);
         break;

      case ID_00404_NEW_KEY:
         // The widget id is passed as the action and comes back in the sub-dialog results, where
         // notifySubDialogFinished uses it to tell a new key from a new node.
         sendEnterText("Please enter the name of the key:", ID_00404_NEW_KEY, "KeyName");
         break;

      case ID_00404_NEW_NODE:
         sendEnterText("Please enter the name of the node:", ID_00404_NEW_NODE, "NodeName");
         break;

      case ID_00404_DELETE_NODE:
         sendAskDelete();
         break;
      }
   }

   private void showDialog() throws CException {
      String main = CUtilJson.loadJson(getClass(), "/html/00404_main.html");
      // Any earlier modal with the same id is removed first so a redraw does not leave two.
      getWebApi().removeElement(ID_00404_MODAL);
      main = CUtilString.replaceAllOccurrences(main, "{nodeid}", mNodeId.toString());
      if (mTree != null) {
         CStringBuilder sb = new CStringBuilder("\n");
         addChild(sb, mTree.getRoot());
         // Without a tree the {tree} placeholder stays in the page.
         main = CUtilString.replaceFirstOccurrence(main, "{tree}", sb.toString());
      }
      getWebApi().setInnerHtml(getParentWidgetId(), main);
      getWebApi().showModal(ID_00404_MODAL);
      getWebApi().addClickListener2(ID_00404_DISMISS);
      addJs();
      // From now on list answers go to updateList instead.
      mDialogShown = true;
   }

   /**
    * Renders one node as an li with a span carrying its escaped id and name, followed by a nested
    * ul holding the child nodes first and then the node's key-value items. inc and dec are paired,
    * so indentation returns to its starting level after each node.
    */
   private void addChild(@NotNull CStringBuilder aSb, @NotNull CPreferenceNode aPreferenceNode) {
      aSb.appendTab().append("<li>")
            .append("<span id='").append(escapeHtml(aPreferenceNode.getId())).append("'").append(" class='cl_00404_pnode cl_00404_caret'>")
            .append(escapeHtml(aPreferenceNode.getNodeName()))
            .append("</span>").newLine()
            .inc();
      aSb.appendTab().append("<ul class='cl_00404_nested'>").newLine()
            .inc();
      for (Map.Entry<String, CPreferenceNode> entry : aPreferenceNode.getChildNodes().entrySet()) {
         addChild(aSb, entry.getValue());
      }
      for (Map.Entry<String, CPreferenceValue> entry : aPreferenceNode.getKeyValues().entrySet()) {
         // Values are cut to a short preview before escaping; the full value appears only in
         // showKeyValueData when the item is selected.
         String value = escapeHtml(shortenValueString(entry.getValue()));
         aSb.appendTab().append("<li id='").append(escapeHtml(entry.getValue().getId())).append("'")
               .append(" class='cl_00404_item'>")
               .append(escapeHtml(entry.getKey())).append(" = ").append(value)
               .append("</li>").newLine();
      }
      aSb.dec()
            .appendTab().append("</ul>").newLine();
      aSb.dec()
            .appendTab().append("</li>").newLine();
   }

   /**
    * Replaces the five characters significant in HTML text and attributes with entities, so a<b&'c
    * becomes a&lt;b&amp;&#39;c; a null input returns null.
    */
   private static String escapeHtml(String aText) {
      if (aText == null) {
         return null;
      }
      StringBuilder sb = new StringBuilder(aText.length());
      for (int i = 0; i < aText.length(); i++) {
         char c = aText.charAt(i);
         switch (c) {
         case '&':
            sb.append("&amp;");
            break;
         case '<':
            sb.append("&lt;");
            break;
         case '>':
            sb.append("&gt;");
            break;
         case '"':
            sb.append("&quot;");
            break;
         case '\'':
            sb.append("&#39;");
            break;
         default:
            sb.append(c);
         }
      }
      return sb.toString();
   }

   @NotNull
   private String shortenValueString(CPreferenceValue aValue) {
      // Keeps at most 70 characters and marks a cut with an ellipsis: a 100-character value
      // becomes 70 characters plus ..., a 70-character one is unchanged. A null item or value
      // gives an empty string.
      final int LENGTH = 70;
      String value = "";
      if (aValue != null) {
         String s = aValue.getValue();
         if (s != null) {
            value = s.substring(0, Math.min(LENGTH, s.length()));
            if (s.length() > LENGTH) {
               value = value.concat("...");
            }
         }
      }
      return value;
   }

   /**
    * Replaces only the tree contents, keeping the modal, alert and description; the script is
    * loaded again so it receives the current mCurrentId.
    */
   private void updateList() throws CException {
      if (mTree != null) {
         CStringBuilder sb = new CStringBuilder("\n");
         addChild(sb, mTree.getRoot());
         getWebApi().setInnerHtml(ID_00404_TREE, sb.toString());
      }
      addJs();
   }

   @Override
   public void notifySubDialogFinished(@NotNull IId aMicroServiceId, @NotNull CStringProperties aResults) throws CException {
      // Yes/no results delete only when action is deleteNode and the answer is yes; the node is
      // looked up by the id stored in sendAskDelete, and anything other than a node is ignored.
      if (MICRO_SERVICE_YES_NO.equals(aMicroServiceId)) {
         // yes no have these results
         String action = aResults.get("action");
         String result = aResults.get("result");
         if ("deleteNode".equals(action) && "yes".equals(result)) {
            // delete the node
            String id = aResults.get("id");
            IPreferenceItem item = mTree.getById(id);
            if (item instanceof CPreferenceNode) {
               sendDeleteNode(item.getPath());
            }
         }
      } else if (MICRO_SERVICE_ENTER_TEXT.equals(aMicroServiceId)) {
         String text = aResults.get("result");
         // Empty or missing text does nothing. A new key is written with an empty value and true,
         // so no old key is deleted.
         if (CUtilString.isValid(text)) {
            String action = aResults.get("action");
            if (ID_00404_NEW_NODE.equals(action)) {
               sendAddNode(text);
            } else if (ID_00404_NEW_KEY.equals(action)) {
               sendSetPreference(true, text, "");
            }
         }
      }
   }

   private void sendDeleteNode(@NotNull String aPath) throws CException {
      CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, mNodeId);
      env.setSessionToken(getSessionToken());
      CRecord record = CRecordDeletePreferenceNode.create();
      CRecordDeletePreferenceNode.setNodePath(record, aPath);
      // The selection moves to the parent before the request goes out.
      setCurrentItem(mCurrentItem.getParent());
      sendRequest(env, record);
   }

   private void sendGetPreferenceList() throws CException {
      CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, mNodeId);
      env.setSessionToken(getSessionToken());
      CRecord record = CRecordGetPreferenceList.create();
      sendRequest(env, record);
   }

   @Override
   protected void clearBeforeDismiss() throws CException {
      // Removes the stylesheet, script and modal this dialog added.
      getWebApi().removeCss(ID_CSS);
      getWebApi().removeScript(ID_SCRIPT);
      getWebApi().removeElement(ID_00404_MODAL);
   }

   // ----- miscellaneous

   private void showAlert(@NotNull String aMessage) throws CException {
      String alert = CUtilJson.loadJson(getClass(), "/html/00404_alert.html");
      // The message is inserted unescaped, so callers must escape it.
      alert = CUtilString.replaceFirstOccurrence(alert, "{message}", aMessage);
      getWebApi().setInnerHtml(ID_00404_ALERT, alert);
   }

   /**
    * Shows a sub dialog in which the user has to type in some text
    *
    * @param aMessage the user visible message
    * @param aAction the action which will be forwarded back
    * @param aLabel the user visible label
    * @throws CException if the dialog cannot be shown
    */
   private void sendEnterText(@NotNull final String aMessage,
                              @NotNull final String aAction,
                              @NotNull final String aLabel) throws CException {
      CStringProperties sp = new CStringProperties();
      sp.put("message", aMessage);
      // The entry is limited by this pattern to letters, hyphen, underscore and dot, in any
      // number.
      sp.put("pattern", "[a-zA-Z\\-_\\.]*");
      sp.put("placeholder", aLabel);
      sp.put("aria-label", aLabel);
      sp.put("action", aAction);
      getWebDialogApi().showWebDialog(MICRO_SERVICE_ENTER_TEXT, getSessionToken(), ID_00404_MY_MODALS, sp);
   }

   private void sendAskDelete() throws CException {
      // Only a selected node can be deleted; otherwise no question is shown.
      if (mCurrentItem instanceof CPreferenceNode) {
         CStringProperties sp = new CStringProperties();
         sp.put("message", "Do you want to delete the node " + mCurrentItem.getPath() + "?");
         sp.put("action", "deleteNode");
         sp.put("id", mCurrentItem.getId());
         getWebDialogApi().showWebDialog(MICRO_SERVICE_YES_NO, getSessionToken(), ID_00404_MY_MODALS, sp);
      }
   }

   private void addJs() throws CException {
      String js = CUtilJson.loadJson(getClass(), "/html/00404.js");
      // Injected as a quoted JavaScript string, or the bare literal null when nothing is selected.
      js = CUtilString.replaceFirstOccurrence(js, "{CURRENTNODEID}", mCurrentId.isEmpty() ? "null" : "\"" + mCurrentId + "\"");
      getWebApi().addScript(ID_SCRIPT, js, null);
   }

   /**
    * Sets the current item and its id.
    * If the item is null the id is set to an empty string.
    *
    * @param aItem the item, maybe null
    */
   private void setCurrentItem(IPreferenceItem aItem) {
      mCurrentItem = aItem;
      // The id mirrors the item, so the script and later redraws see the same selection.
      mCurrentId = aItem == null ? "" : aItem.getId();
   }

}
