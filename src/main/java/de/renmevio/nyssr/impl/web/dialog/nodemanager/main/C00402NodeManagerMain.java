/*
 * Shows a web page with a graph of the reachable network nodes and the links between them, lets
 * the user select a node or link to see its details, and offers reboot and editing actions for the
 * selected node. A start request registers observers and click widgets, then asks for the
 * reachable nodes; that answer fills the node set and asks for the links; the links answer fills
 * the link map and renders or refreshes the graph. Node added, node removed and link list
 * notifications all restart that same node-then-links chain. Clicks are dispatched by element id,
 * and the last clicked node and link are kept so that actions and highlighting refer to them.
 */
package de.renmevio.nyssr.impl.web.dialog.nodemanager.main;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.kernel.configuration.ESystemExit;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.network.connection.records.CRecordDataConnection;
import de.renmevio.nyssr.network.link.CLinkDto;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfo;
import de.renmevio.nyssr.network.nodeinfo.records.CRecordGetNodeInfo;
import de.renmevio.nyssr.network.records.CRecordNetworkGetConnection;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetLinks;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetListOfReachableNodes;
import de.renmevio.nyssr.network.router.records.CRecordNetworkNotifyUpdateNodeLinkList;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeAdded;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.protocol.CAbstractWebDialog;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick2;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.software.updater.records.CRecordReboot;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * All behaviour runs through the message handlers registered in the constructor; each handler
 * returns true when it consumed the message and false when the envelope is the other kind (request
 * versus answer) than the one it handles.
 */
class C00402NodeManagerMain extends CAbstractWebDialog {

    /**
     * Ids of the other web dialogs that are opened into the modal container for the current node.
     */
    private final static IId MICRO_SERVICE_EDIT_CONFIG_FILES = CIdFactory.fromObject("NY_WebDialogEditConfigFiles_00403");
    private final static IId MICRO_SERVICE_EDIT_PREFERENCES = CIdFactory.fromObject("NY_WebDialogEditPreferences_00404");

    private final static String ID_00402_NODE_MANAGER_MAIN = "id_00402_node_manager_main";
    private final static String ID_00402_DETAILS = "id_00402_details";
    private final static String ID_00402_DETAILS_IMPL = "id_00402_details_impl";
    private final static String ID_00402_MODAL = "id_00402_modal";
    /**
     * Keys under which the graph script, the d3 library file and the update script are added, so
     * that updateJs and clearBeforeDismiss can remove them by the same key.
     */
    private final static String ID_SCRIPT1 = "id_00402_graph";
    private final static String ID_SCRIPT2 = "id_00402_d3js";
    private final static String ID_SCRIPT3 = "id_00402_update";
    private final static String ID_CSS = "id_00402_css";
    private final static String ID_CSS_NODES = "id_00402_css_nodes";

    private final static String ID_NODE_CONTEXT_MENU = "id_00402_node_context_menu";
    private final static String ID_NODE_REBOOT = "id_00402_reboot_node";
    private final static String ID_NODE_EDIT_CONFIG_FILES = "id_00402_edit_config_files";
    private final static String ID_NODE_EDIT_PREFERENCES = "id_00402_edit_preferences";
    /**
     * Registered at start so that clicks on these menu entries arrive as click notifications.
     */
    private final static String[] WIDGETS = { ID_NODE_REBOOT, ID_NODE_EDIT_CONFIG_FILES, ID_NODE_EDIT_PREFERENCES };

    /**
     * Element ids are built as prefix plus key; for example, node id n1 gives "id_node_n1", and
     * asyncNotifyClick2 strips the prefix again to get n1 back.
     */
    private final static String PREFIX_NODE = "id_node_";
    private final static String PREFIX_LINK = "id_link_";

    private final IDependencies mDependencies;
    /**
     * Ordered by the node id text, so the graph lists nodes in a stable order; two addresses with
     * the same node id text compare as equal and only one is kept.
     */
    private final TreeSet<CNodeAddress> mNodeAddresses = new TreeSet<>((aInfo1, aInfo2) -> {
        final String info1 = aInfo1.getNodeId().toString();
        final String info2 = aInfo2.getNodeId().toString();

        return info1.compareTo(info2);
    });
    /**
     * Keyed by connection id and rebuilt from scratch on each links answer; both the click handler
     * and the connection answer look links up here.
     */
    private final Map<UUID, CLinkDto> mLinks = new HashMap<>();
    /**
     * False until the first full render, which decides whether asyncNetworkGetLinks builds the
     * whole page or only replaces the update script.
     */
    private boolean mUpdate = false;
    /**
     * Last clicked node and link; null until the first click on one, and used both to un-highlight
     * the old selection and as the target of reboot and edit actions.
     */
    private CNodeId mCurrentNodeId = null;
    private UUID mCurrentLinkId = null;

    /**
     * Only registers handlers; no request is sent until the start target message arrives.
     */
    public C00402NodeManagerMain(final @NotNull IDependencies aDependencies, final byte[] aSessionToken,
            final @NotNull CTargetAddress aRemoteSkinAddress, final @NotNull CTargetAddress aOwnerAddress,
            final @NotNull String aParentWidgetId) {
        super(aSessionToken, aRemoteSkinAddress, aOwnerAddress, aParentWidgetId, CConstants.MICRO_SERVICE_ID);

        mDependencies = aDependencies;
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordNetworkGetListOfReachableNodes.ID, this::asyncNetworkGetListOfReachableNodes);
        addMessageHandler(CRecordNetworkGetLinks.ID, this::asyncNetworkGetLinks);
        addMessageHandler(CRecordNotifyRemoteNodeAdded.ID, this::asyncNotifyRemoteNodeAdded);
        addMessageHandler(CRecordNotifyRemoteNodeRemoved.ID, this::asyncNotifyRemoteNodeRemoved);
        addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncNotifyClick2);
        addMessageHandler(CRecordGetNodeInfo.ID, this::asyncGetNodeInfo);
        addMessageHandler(CRecordNetworkGetConnection.ID, this::asyncNetworkGetConnection);
        addMessageHandler(CRecordNetworkNotifyUpdateNodeLinkList.ID, this::asyncNetworkNotifyUpdateNodeLinkList);
    }

    /**
     * Answers are ignored; on the request, it subscribes to node and link list changes, registers
     * the menu widgets and starts the first data load before reporting success.
     */
    private boolean asyncStartTarget(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
            throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        final IRecordHelper rh = mDependencies.getRecordHelper();
        rh.addObserver(CRecordNotifyRemoteNodeAdded.class, this, false);
        rh.addObserver(CRecordNotifyRemoteNodeRemoved.class, this, false);
        rh.addObserver(CRecordNetworkNotifyUpdateNodeLinkList.class, this, false);
        getWebApi().registerWidgets(WIDGETS);
        sendGetNodeData();
        aEnvelope.setResultSuccess();

        return true;
    }

    /**
     * On the answer, the set is cleared before refilling so that nodes no longer reachable
     * disappear; if the answer carries no node list, the set stays empty and no link request is
     * sent, so the graph is not redrawn.
     */
    private boolean asyncNetworkGetListOfReachableNodes(final @NotNull CEnvelope aEnvelope,
            final @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            mNodeAddresses.clear();

            final CNodeAddress[] addresses = CRecordNetworkGetListOfReachableNodes.getNodes(aRecord, null);
            if (addresses != null) {
                mNodeAddresses.addAll(Arrays.asList(addresses));
                // Links are requested only after the nodes have arrived, so the graph data built
                // later contains both.
                sendGetLinks();
            }

            return true;
        }

        return false;
    }

    /**
     * The clear happens inside the null check, so an answer without a link list keeps the previous
     * links and leaves the page untouched.
     */
    private boolean asyncNetworkGetLinks(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
            throws CException {
        if (aEnvelope.isAnswer()) {
            final CRecord[] records = CRecordNetworkGetLinks.getLinks(aRecord, null);
            if (records != null) {
                mLinks.clear();
                for (CRecord record : records) {
                    final CLinkDto linkDto = CLinkDto.fromRecord(record);
                    mLinks.put(linkDto.getConnectionId(), linkDto);
                }

                // ----------------------------
                // Register Nodes and Links...
                // ----------------------------
                registerIds();

                // On the first load the order is CSS, then the page HTML into the parent widget,
                // then the graph script with the initial data, then the d3 file, then the update
                // script; later loads only swap the update script with fresh data.
                if (!mUpdate) {
                    addCss();
                    showDialog();
                    addJs();
                    getWebApi().addScript(ID_SCRIPT2, null, "d3/d3.min.js", "loadFile2");
                    updateJs();
                    mUpdate = true;
                } else {
                    updateJs();
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Like the other two notification handlers, it does not apply the change itself but reloads
     * the full node and link data.
     */
    private boolean asyncNotifyRemoteNodeAdded(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
            throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        sendGetNodeData();
        aEnvelope.setResultSuccess();

        return true;
    }

    private boolean asyncNotifyRemoteNodeRemoved(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
            throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        sendGetNodeData();
        aEnvelope.setResultSuccess();

        return true;
    }

    private boolean asyncNetworkNotifyUpdateNodeLinkList(final @NotNull CEnvelope aEnvelope,
            final @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        sendGetNodeData();
        aEnvelope.setResultSuccess();

        return true;
    }

    /**
     * The clicked id defaults to an empty string, so an unknown or missing id matches no branch,
     * does nothing and is still answered with success.
     */
    public boolean asyncNotifyClick2(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
            throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        final String id = CRecordWebNotifyClick2.getId(aRecord, "");
        if (id.startsWith(PREFIX_NODE)) {
            // For example, "id_node_n1" yields n1, which becomes the new current node.
            final String nodeName = id.substring(PREFIX_NODE.length());

            // --------------------------------------------------------------
            // Remember old Node ID and place new Node ID as current Node ID
            // --------------------------------------------------------------
            final CNodeId oldId = mCurrentNodeId;
            mCurrentNodeId = new CNodeId(nodeName);

            // -----------------------------
            // Update styles for old node
            // and current node
            // -----------------------------
            setNodeStyles(oldId, mCurrentNodeId);

            // --------------------------------------
            // Retrieve additional node info, if possible
            // ---------------------------------------
            getNodeInfo(mCurrentNodeId);
        } else if (id.startsWith(PREFIX_LINK)) {
            // --------------------------------------------------------------
            // Remember old Link ID and place new Link ID as current Link ID
            // --------------------------------------------------------------
            final UUID oldLinkId = mCurrentLinkId;
            final String linkIdText = id.substring(PREFIX_LINK.length());
            // For example, "id_link_" followed by a UUID text yields that UUID as the current
            // link.
            mCurrentLinkId = CUtilUuid.fromString(linkIdText);

            // -----------------------------
            // Update styles for old link
            // and current link
            // -----------------------------
            setLinkStyles(oldLinkId, mCurrentLinkId);

            // --------------------------------------
            // Retrieve additional link info, if possible
            // ---------------------------------------
            final CLinkDto linkDto = mLinks.get(mCurrentLinkId);
            if (linkDto != null) {
                sendGetLinkData(linkDto);
            }
        } else if (ID_NODE_REBOOT.equals(id)) {
            // Closes the context menu by removing its open class, then reboots the node that was
            // clicked last.
            getWebApi().removeClassFromElement("#id_00402_node_context_menu", "uk-open");
            reboot(mCurrentNodeId);
        } else if (ID_NODE_EDIT_CONFIG_FILES.equals(id)) {
            // Both edit dialogs receive the last clicked node id as their nodeId property.
            openDialogEditConfigFiles();
        } else if (ID_NODE_EDIT_PREFERENCES.equals(id)) {
            openDialogEditPreferences();
        }

        aEnvelope.setResultSuccess();

        return true;
    }

    /**
     * A non-success answer is still consumed but leaves the details panel unchanged, as does node
     * info that cannot be turned into a CNodeInfo.
     */
    private boolean asyncGetNodeInfo(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
            throws CException {
        if (aEnvelope.isAnswer()) {
            if (aEnvelope.getResultCode() == CResultCode.SUCCESS) {
                final CRecord nodeInfo = CRecordGetNodeInfo.getNodeInfo(aRecord, null);

                // ------------------------------
                // create node info instance
                // and update details info
                // ------------------------------
                final CNodeInfo info = CNodeInfo.create(nodeInfo);
                if (info != null) {
                    updateDetailsNode(info);
                }
            }

            return true;
        }

        return false;
    }

    /**
     * The link is looked up by the connection id in the answer; if the link map was rebuilt
     * without it in the meantime, the details panel is not updated.
     */
    private boolean asyncNetworkGetConnection(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
            throws CException {
        if (aEnvelope.isAnswer()) {
            if (aEnvelope.getResultCode() == CResultCode.SUCCESS) {
                final CRecord record = CRecordNetworkGetConnection.getConnection(aRecord, null);
                if (record != null) {
                    final UUID connectionId = CRecordDataConnection.getConnectionId(record, null);

                    // -------------------------
                    // Update link data...
                    // -------------------------
                    final CLinkDto linkDto = mLinks.get(connectionId);
                    // Missing fields fall back to false, empty text or null; the null ones are
                    // shown as empty text in updateDetailsLink.
                    boolean incoming = CRecordDataConnection.getIncoming(record, false);
                    String localAddress = CRecordDataConnection.getLocalAddress(record, "");
                    String remoteAddress = CRecordDataConnection.getRemoteAddress(record, "");
                    CNodeAddress remoteNodeAddress = CRecordDataConnection.getRemoteNodeAddress(record, null);
                    UUID remoteInstanceId = CRecordDataConnection.getRemoteInstanceId(record, null);
                    String connectionType = CRecordDataConnection.getConnectionType(record, "");
                    String connectionUsage = CRecordDataConnection.getConnectionUsage(record, "");
                    CTargetAddress targetAddress = CRecordDataConnection.getTargetAddress(record, null);

                    if (linkDto != null) {
                        updateDetailsLink(linkDto, incoming, localAddress, remoteAddress, remoteNodeAddress,
                                remoteInstanceId, connectionType, connectionUsage, targetAddress);
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Sent as a notification, so no answer is expected; the session token travels with it and the
     * record carries the REBOOT exit code.
     */
    private void reboot(final CNodeId aCurrentNodeId) throws CException {
        CEnvelope env = CEnvelope.forRemoteNanoService(CRecordReboot.class, new CNodeAddress(aCurrentNodeId));
        env.setSessionToken(getSessionToken());
        CRecord record = CRecordReboot.create();
        CRecordReboot.setCode(record, ESystemExit.REBOOT.getValue());
        sendNotification(env, record);
    }

    /**
     * The element id is rebuilt from the prefix and the node id, matching the ids registered in
     * registerIds.
     */
    private void setNodeStyles(final @Nullable CNodeId aOldId, final @NotNull CNodeId aCurrentNodeId)
            throws CException {
        // ---------------------------------------------------
        // Deactivate old node and activate new current node
        // ---------------------------------------------------
        if (aOldId != null) {
            getWebApi().removeClassFromElement("#" + PREFIX_NODE + aOldId, "node_active");
        }
        getWebApi().addClassToElement("#" + PREFIX_NODE + aCurrentNodeId, "node_active");
    }

    private void setLinkStyles(final @Nullable UUID aOldId, final @NotNull UUID aCurrentLinkId)
            throws CException {
        // ---------------------------------------------------
        // Deactivate old link and activate new current link
        // ---------------------------------------------------
        if (aOldId != null) {
            getWebApi().removeClassFromElement("#" + PREFIX_LINK + aOldId, "link_active");
        }
        getWebApi().addClassToElement("#" + PREFIX_LINK + aCurrentLinkId, "link_active");
    }

    /**
     * Removes the previous details element, then fills the link template into the details
     * container.
     */
    private void updateDetailsLink(final @NotNull CLinkDto aLink, boolean aIncoming, String aLocalAddress,
            String aRemoteAddress, CNodeAddress aRemoteNodeAddress, UUID aRemoteInstanceId, String aConnectionType,
            String aConnectionUsage, CTargetAddress aTargetAddress) throws CException {
        getWebApi().removeElement(ID_00402_DETAILS_IMPL);

        CNodeId from, to;
        // For an incoming connection the direction is reversed; for example, a link with node1 A
        // and node2 B shows FROM B and TO A when incoming, and FROM A and TO B otherwise.
        if (aIncoming) {
            from = aLink.getNode2().getNodeId();
            to = aLink.getNode1().getNodeId();
        } else {
            from = aLink.getNode1().getNodeId();
            to = aLink.getNode2().getNodeId();
        }

        // Every placeholder is replaced wherever it occurs, and each inserted value is
        // HTML-escaped first; null values for instance id, node address and target address become
        // empty text.
        String details = CUtilJson.loadJson(getClass(), "/html/00402_details_link.html");
        details = CUtilString.replaceAllOccurrences(details, "{FROM}", escapeHtml(from.toString()));
        details = CUtilString.replaceAllOccurrences(details, "{TO}", escapeHtml(to.toString()));
        details = CUtilString.replaceAllOccurrences(details, "{LOCAL}", escapeHtml(aLocalAddress));
        details = CUtilString.replaceAllOccurrences(details, "{REMOTE}", escapeHtml(aRemoteAddress));
        details = CUtilString.replaceAllOccurrences(details, "{REMOTE_INSTANCE_ID}",
                aRemoteInstanceId == null ? "" : escapeHtml(aRemoteInstanceId.toString()));
        details = CUtilString.replaceAllOccurrences(details, "{REMOTE_NODE_ADDRESS}",
                aRemoteNodeAddress == null ? "" : escapeHtml(aRemoteNodeAddress.toString()));
        details = CUtilString.replaceAllOccurrences(details, "{USAGE}", escapeHtml(aConnectionUsage));
        details = CUtilString.replaceAllOccurrences(details, "{TYPE}", escapeHtml(aConnectionType));
        details = CUtilString.replaceAllOccurrences(details, "{TARGET_ADDRESS}",
                aTargetAddress == null ? "" : escapeHtml(aTargetAddress.toString()));

        getWebApi().setInnerHtml(ID_00402_DETAILS, details);
    }

    /**
     * Works like updateDetailsLink but fills the node template with the node address, id, vendor,
     * name, description, license, instance id and start time.
     */
    private void updateDetailsNode(final @NotNull CNodeInfo aNodeInfo) throws CException {
        getWebApi().removeElement(ID_00402_DETAILS_IMPL);

        String details = CUtilJson.loadJson(getClass(), "/html/00402_details_node.html");
        details = CUtilString.replaceAllOccurrences(details, "{NODE_ADDRESS}",
                escapeHtml(aNodeInfo.getNodeAddress().toString()));
        details = CUtilString.replaceAllOccurrences(details, "{NODE_ID}",
                escapeHtml(aNodeInfo.getNodeAddress().getNodeId().toString()));
        details = CUtilString.replaceAllOccurrences(details, "{VENDOR}", escapeHtml(aNodeInfo.getVendor()));
        details = CUtilString.replaceAllOccurrences(details, "{NAME}", escapeHtml(aNodeInfo.getName()));
        details = CUtilString.replaceAllOccurrences(details, "{DESCRIPTION}", escapeHtml(aNodeInfo.getDescription()));
        // The license must be present here; requireNonNull throws if getLicense returns null.
        details = CUtilString.replaceAllOccurrences(details, "{LICENSE}",
                escapeHtml(Objects.requireNonNull(aNodeInfo.getLicense()).toString()));
        details = CUtilString.replaceAllOccurrences(details, "{INSTANCEID}",
                escapeHtml(aNodeInfo.getInstanceId().toString()));
        // A node info without start time (e.g. from a record without it) shows empty text there.
        details = CUtilString.replaceAllOccurrences(details, "{STARTTIME}",
                aNodeInfo.getStartTime() == null ? "" : escapeHtml(aNodeInfo.getStartTime().toString()));

        getWebApi().setInnerHtml(ID_00402_DETAILS, details);
    }

    /**
     * Escapes the five HTML-sensitive characters; for example, "a<b" becomes "a&lt;b". Null in
     * gives null out.
     */
    private static String escapeHtml(final @Nullable String aText) {
        if (aText == null) {
            return null;
        }
        // The builder starts with the input length and grows as entities make the text longer.
        final StringBuilder sb = new StringBuilder(aText.length());
        for (int i = 0; i < aText.length(); i++) {
            final char c = aText.charAt(i);
            // Each input character is looked at once, so an existing entity is escaped again; for
            // example, "&lt;" becomes "&amp;lt;".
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

    /**
     * The request is routed to the node's own address, and the same address is also placed in the
     * record as the node asked about.
     */
    private void getNodeInfo(final @NotNull CNodeId aNodeId) throws CException {
        CNodeAddress nodeAddress = new CNodeAddress(aNodeId);
        CEnvelope env = CEnvelope.forRemoteNanoService(CRecordGetNodeInfo.class, nodeAddress);
        CRecord record = CRecordGetNodeInfo.create();
        CRecordGetNodeInfo.setNode(record, nodeAddress);
        sendRequest(env, record);
    }

    /**
     * Builds one widget id per node and one per link; for example, nodes n1 and n2 with one link
     * give "id_node_n1", "id_node_n2" and "id_link_" followed by the connection UUID.
     */
    private void registerIds() throws CException {
        List<String> list = new ArrayList<>();

        for (CNodeAddress nodeAddress : mNodeAddresses) {
            final String nodeName = nodeAddress.getNodeId().toString();
            list.add(PREFIX_NODE + nodeName);
        }

        for (CLinkDto link : mLinks.values()) {
            list.add(PREFIX_LINK + link.getConnectionId());
        }

        getWebApi().registerWidgets(list.toArray(new String[0]));
    }

    /**
     * Replaces the whole content of the parent widget with the main page HTML.
     */
    private void showDialog() throws CException {
        final String main = CUtilJson.loadJson(getClass(), "/html/00402_main.html");
        getWebApi().setInnerHtml(getParentWidgetId(), main);
    }

    /**
     * Asks the local service for reachable nodes; the answer is handled in
     * asyncNetworkGetListOfReachableNodes, which then requests the links.
     */
    private void sendGetNodeData() throws CException {
        final CEnvelope env = CEnvelope.forLocalNanoService(CRecordNetworkGetListOfReachableNodes.class);
        final CRecord record = CRecordNetworkGetListOfReachableNodes.create();
        sendRequest(env, record);
    }

    /**
     * Sent to the link's first node with the connection id set; the answer is handled in
     * asyncNetworkGetConnection.
     */
    private void sendGetLinkData(final @NotNull CLinkDto aLink) throws CException {
        final CEnvelope env = CEnvelope.forRemoteNanoService(CRecordNetworkGetConnection.class, aLink.getNode1());
        final CRecord record = CRecordNetworkGetConnection.create();
        CRecordNetworkGetConnection.setConnectionId(record, aLink.getConnectionId());
        sendRequest(env, record);
    }

    /**
     * Asks the local service for all links; the answer is handled in asyncNetworkGetLinks.
     */
    private void sendGetLinks() throws CException {
        final CEnvelope env = CEnvelope.forLocalNanoService(CRecordNetworkGetLinks.class);
        final CRecord record = CRecordNetworkGetLinks.create();
        sendRequest(env, record);
    }

    private void addCss() throws CException {
        String css = CUtilJson.loadJson(getClass(), "/html/00402.css");
        getWebApi().addCss(ID_CSS, css);
    }

    /**
     * Only the first occurrence of the placeholder is replaced with the current graph data before
     * the script is added.
     */
    private void addJs() throws CException {
        String js = CUtilJson.loadJson(getClass(), "/html/00402_graph.js");

        String graphData = createGraphData();
        js = CUtilString.replaceFirstOccurrence(js, "[id_00402_nodes]", graphData);

        getWebApi().addScript(ID_SCRIPT1, js, null);
    }

    /**
     * The previous update script is removed under the same key before the new one is added, so
     * each reload replaces it instead of stacking copies.
     */
    private void updateJs() throws CException {
        String js = CUtilJson.loadJson(getClass(), "/html/00402_update.js");

        String graphData = createGraphData();
        js = CUtilString.replaceFirstOccurrence(js, "[id_00402_nodes]", graphData);

        getWebApi().removeScript(ID_SCRIPT3);
        getWebApi().addScript(ID_SCRIPT3, js, null);
    }

    /**
     * Produces a script assignment to graphData; for example, nodes A and B with one link between
     * them give nodes "{ id: 'A', name: \"A\" }, " and "{ id: 'B', name: \"B\" }" and links
     * "{source: 'A', target: 'B', cid: '<uuid>'}"; with no nodes or links the arrays are empty.
     */
    private @NotNull String createGraphData() {
        final StringBuilder sb = new StringBuilder(2000);

        sb.append("graphData = {\n");
        sb.append("    nodes: [\n");

        final int size = mNodeAddresses.size();
        // A 1-based counter compared with the size puts a comma after every entry except the last;
        // with size 2, the first entry gets one and the second does not.
        int i = 1;
        for (CNodeAddress nodeAddress : mNodeAddresses) {
            final String nodeId = nodeAddress.getNodeId().toString();
            sb.append("        { id: '");
            sb.append(nodeId);
            sb.append("', name: \"");
            sb.append(nodeId);
            sb.append("\" }");
            if (i < size) {
                sb.append(", ");
            }
            sb.append("\n");
            i++;
        }

        sb.append("    ],\n");
        sb.append("    links: [\n");

        // Links come out in the hash map's iteration order, which, unlike the node order, is not
        // sorted.
        final int size2 = mLinks.size();
        i = 1;
        for (CLinkDto link : mLinks.values()) {
            final String node1 = link.getNode1().getNodeId().toString();
            final String node2 = link.getNode2().getNodeId().toString();

            sb.append("        {source: '");
            sb.append(node1);
            sb.append("', target: '");
            sb.append(node2);
            sb.append("', cid: '");
            sb.append(link.getConnectionId());
            sb.append("'}");
            if (i < size2) {
                sb.append(", ");
            }
            sb.append("\n");
            i++;
        }

        sb.append("    ]\n");
        sb.append("};\n");

        return sb.toString();
    }

    /**
     * The current node id is passed as the nodeId property, and the dialog is shown in the modal
     * container under this session.
     */
    private void openDialogEditConfigFiles() throws CException {
        CStringProperties sp = new CStringProperties();
        sp.put("nodeId", mCurrentNodeId.valueToString());
        getWebDialogApi().showWebDialog(MICRO_SERVICE_EDIT_CONFIG_FILES, getSessionToken(), ID_00402_MODAL, sp);
    }

    private void openDialogEditPreferences() throws CException {
        CStringProperties sp = new CStringProperties();
        sp.put("nodeId", mCurrentNodeId.valueToString());
        getWebDialogApi().showWebDialog(MICRO_SERVICE_EDIT_PREFERENCES, getSessionToken(), ID_00402_MODAL, sp);
    }

    /**
     * Removes the main element, both CSS keys and all three script keys before the dialog is
     * dismissed.
     */
    @Override
    protected void clearBeforeDismiss() throws CException {
        getWebApi().removeElement(ID_00402_NODE_MANAGER_MAIN);
        getWebApi().removeCss(ID_CSS);
        getWebApi().removeCss(ID_CSS_NODES);
        getWebApi().removeScript(ID_SCRIPT1);
        getWebApi().removeScript(ID_SCRIPT2);
        getWebApi().removeScript(ID_SCRIPT3);
    }
}
