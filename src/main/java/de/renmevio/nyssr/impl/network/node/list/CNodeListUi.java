/*
 * Runs a remote-skin node chooser. The constructor builds widget ids for a chooser set, a popup
 * menu set and a description form from one instance string, and registers listeners for list
 * selection, mouse, filter text, button and menu item. mountWidgetSet200 mounts the chooser, and
 * its mount callback selects the dialog target's node, fills the list and fills the form. Events
 * pass through openNode or fillFields, which write node data to the form's text fields; openNode
 * also sends the node to the dialog target. The model holds the shared state (selected address,
 * filter, chooser set id), and fillFields, sendListContent and mountWidgetSet200 each end with
 * sendUpdate to push changes to the client.
 */
package de.renmevio.nyssr.impl.network.node.list;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfo;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventListContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventListSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventTextChangeNotification;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IListSelectionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IMouseListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IPopupListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITextChangeListener;
import de.renmevio.nyssr.util.CUtilString;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CNodeListUi {
  private final IWidgetApi mApi;
  private final CNodeListModel mModel;
  /**
   * List widget whose item ids are node id strings, as written by sendListContent and parsed back
   * by onSelectNode.
   */
  private final CWidgetId mNodeList;
  /**
   * Text fields of the description form, written together by fillFields.
   */
  private final CWidgetId mTextFieldNodeId;
  private final CWidgetId mTextFieldNodeName;
  private final CWidgetId mTextFieldNodeDescription;
  private final CWidgetId mTextFieldNodeVendor;
  private final CWidgetId mTextFieldNodeLicense;

  CNodeListUi(@NotNull CNodeListModel aModel) {
    mModel = aModel;
    mApi = mModel.getDialogDto().getServerContext().getWidgetApi();
    // All three widget set ids below are built from this same instance string, so their widgets
    // belong to one dialog instance.
    String instance = mModel.getNextInstance();

    CWidgetSetId ws200 = CWidgetSetId.create(CWidgetSet_200.WS_CHOOSE_NODE, instance);
    // Stored in the model so widgetSet200Mounted and mountWidgetSet200 refer to the same id.
    mModel.setWs200(ws200);

    // Node list
    mNodeList = CWidgetId.create(CWidgetSet_200.LIST_NODES, ws200);
    // The casts pick which listener interface each lambda or method reference is registered as.
    mApi.addListener(mNodeList, (IListSelectionListener) this::onSelectNode);
    // A mouse event's value is treated as a list entry and opened like a popup choice.
    mApi.addListener(mNodeList, (IMouseListener) ev -> openNode(ev.getValue()));
    // Filter
    CWidgetId textFieldFilter = CWidgetId.create(CWidgetSet_200.TEXTFIELD_FILTER, ws200);
    mApi.addListener(textFieldFilter, (ITextChangeListener) this::onTextChangeFilter);
    // Button open
    CWidgetId buttonOpen = CWidgetId.create(CWidgetSet_200.BUTTON_OPEN_NODE_INFO, ws200);
    // The button ignores its command and opens the node currently selected in the model.
    mApi.addListener(buttonOpen, (IButtonPressedListener) aCmd -> onButtonOpen());

    // Popup menu item open
    CWidgetSetId ws201 = CWidgetSetId.create(CWidgetSet_201.WS_NAME, instance);
    CWidgetId menuItemOpenNode = CWidgetId.create(CWidgetSet_201.MENUITEM_OPEN_NODE_INFO, ws201);
    mApi.addListener(menuItemOpenNode, (IPopupListener) aEvent -> onMenuOpen(aEvent.getValue()));

    // Fields to describe node info
    CWidgetSetId ws202 = CWidgetSetId.create(CWidgetSet_202.WS_NAME, instance);
    mTextFieldNodeId = CWidgetId.create(CWidgetSet_202.TEXTFIELD_NODE_ID, ws202);
    mTextFieldNodeName = CWidgetId.create(CWidgetSet_202.TEXTFIELD_NAME, ws202);
    mTextFieldNodeDescription = CWidgetId.create(CWidgetSet_202.TEXTFIELD_DESCRIPTION, ws202);
    mTextFieldNodeVendor = CWidgetId.create(CWidgetSet_202.TEXTFIELD_VENDOR, ws202);
    mTextFieldNodeLicense = CWidgetId.create(CWidgetSet_202.TEXTFIELD_LICENSE, ws202);
  }

  // Methods to mount the widget sets
  // -------------------------------------------------------------------------------------------- //

  private void widgetSet200Mounted(@NotNull CWidgetSetId aWidgetSetId) {
    // Reacts only when the mounted set is this instance's chooser; other ids are ignored.
    if (mModel.getWs200().equals(aWidgetSetId)) {
      CTargetAddress address = mModel.getDialogTarget().getAddress();
      CNodeAddress nodeAddress = address.getNodeAddress();
      // Preselects the dialog target's own node, so the open button works before the user picks
      // anything.
      mModel.setSelectedNodeAddress(nodeAddress);
      CNodeInfo nodeInfo = mModel.getNodeInfo(nodeAddress);
      // If the model has no info for that node, the list and form stay unfilled until the filter
      // changes.
      if (nodeInfo != null) {
        // Reuses the stored filter, so the list shows the same filtered view the user last typed.
        sendListContent(mModel.getFilter(), nodeInfo);
        fillFields(nodeInfo);
      }
    }
  }

  // Methods to work with the node list
  // -------------------------------------------------------------------------------------------- //

  private void onSelectNode(@NotNull CEventListSelectionNotification aEvent) {
    List<String> selectedIds = aEvent.getSelectedIds();
    // Only the first selected id counts: the break leaves the loop after it even when no record is
    // found, and an empty selection changes nothing.
    for (String id : selectedIds) {
      CNodeId nodeId = CNodeId.fromObject(id);
      CNodeInfo nodeRecord = mModel.getNodeInfo(nodeId);
      if (nodeRecord != null) {
        mModel.setSelectedNodeAddress(nodeRecord.getNodeAddress());
        fillFields(nodeRecord);
      }
      break;
    }
  }

  /**
   * Accepts a plain node address string or an entry like "addr (text)". Blank, invalid or unknown
   * entries are ignored, and a CException from sendNodeId propagates to the caller.
   */
  void openNode(@Nullable String aEntry) throws CException {
    if (CUtilString.isValid(aEntry)) {
      CNodeInfo node = itemToNodeRecord(aEntry);
      if (node != null) {
        mModel.setSelectedNodeAddress(node.getNodeAddress());
        fillFields(node);
        // Sent only after the model and form are updated, so they already show the chosen node.
        mModel.getDialogTarget().sendNodeId(node);
      }
    }
  }

  private void fillFields(@Nullable CNodeInfo aRec) {
    if (aRec != null) {
      mApi.setText(mTextFieldNodeId, aRec.getNodeAddress().valueToString());
      mApi.setText(mTextFieldNodeName, aRec.getName());
      mApi.setText(mTextFieldNodeDescription, aRec.getDescription());
      mApi.setText(mTextFieldNodeVendor, aRec.getVendor());
      UUID license = aRec.getLicense();
      // A missing license is shown as empty text.
      mApi.setText(mTextFieldNodeLicense, license == null ? "" : license.toString());
      // One update pushes all five field changes at once.
      mModel.getDialogDto().getServerContext().sendUpdate();
    }
  }

  @Nullable
  private CNodeInfo itemToNodeRecord(@Nullable String aListItem) {
    if (CUtilString.isValid(aListItem)) {
      // Only the text before the first '(' is parsed, trimmed; for example "abc (Name)" becomes
      // "abc". With no '(' or one at index 0, the whole string is used untrimmed.
      int index = aListItem.indexOf('(');
      String s;
      if (index > 0) {
        s = aListItem.substring(0, index).trim();
      } else {
        s = aListItem;
      }
      CNodeAddress n = CNodeAddress.fromString(s);
      // An address that does not parse as valid yields null without a model lookup.
      if (n.isValid()) {
        return mModel.getNodeInfo(n);
      }
    }
    return null;
  }

  // Methods to work with buttons and menu items
  // -------------------------------------------------------------------------------------------- //

  private void onButtonOpen() throws CException {
    // The address string contains no '(', so itemToNodeRecord parses it whole.
    String selectedEntry = mModel.getSelectedNodeAddress().valueToString();
    openNode(selectedEntry);
  }

  private void onMenuOpen(@Nullable String aValue) throws CException {
    openNode(aValue);
  }

  // Methods to work with the filter
  // -------------------------------------------------------------------------------------------- //

  void sendListContent(@NotNull String aFilter, @Nullable CNodeInfo aSelectedNode) {
    final CEventListContent lc = new CEventListContent();
    Collection<CNodeInfo> nodes = mModel.getNodes();
    // TreeSet orders the nodes by CNodeInfo's natural ordering, and nodes that compare equal
    // collapse into one entry.
    TreeSet<CNodeInfo> sortedNodes = new TreeSet<>(nodes);
    for (CNodeInfo dto : sortedNodes) {
      String name = dto.getName();
      CNodeId nodeId;
      // Case-sensitive substring match on the node name.
      if (name.contains(aFilter)) {
        nodeId = dto.getNodeAddress().getNodeId();
        // The item id is the node id string (what onSelectNode parses back), and the attribute
        // value carries the node's toString text.
        CEventLabelItem item = new CEventLabelItem(nodeId.valueToString());
        item.getAttributes().setValue(dto.toString());
        lc.add(item);
      }
    }
    mApi.setListContent(mNodeList, lc);
    // Filter changes pass null, so typing does not reselect an item.
    if (aSelectedNode != null) {
      mApi.selectItem(mNodeList, aSelectedNode.getNodeAddress().getNodeId().valueToString());
    }
    mModel.getDialogDto().getServerContext().sendUpdate();
  }

  void mountWidgetSet200() {
    IRemoteSkinServerContext serverContext = mModel.getDialogDto().getServerContext();
    // widgetSet200Mounted runs as the mount callback and fills the list once the set exists.
    serverContext.mountWidgetSet(mModel.getWs200(), mModel.getDialogDto().getParentWidgetId(),
        CWidgetSet_200.BOX_MAIN, this::widgetSet200Mounted);
    serverContext.sendUpdate();
  }

  private void onTextChangeFilter(@NotNull CEventTextChangeNotification ev) {
    String filter = ev.getText();
    // Stored so a later mount rebuilds the list with the same filter.
    mModel.setFilter(filter);
    sendListContent(filter, null);
  }
}
