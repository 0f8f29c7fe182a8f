/*
 * Shows the reachable network as a node-and-link graph inside a remote web skin and displays
 * details for whichever node or link is clicked. A start request registers observers and widgets,
 * creates the web APIs and begins a two-step fetch: the reachable-nodes answer refills
 * mNodeAddresses and triggers a links request, and the links answer refills mLinks and renders.
 * The first render loads CSS, the graph script, the D3 library, the main HTML and an update
 * script; later renders only replace the update script. Node-added, node-removed and link-list
 * notifications rerun the whole fetch, and clicks select nodes or links, request their details or
 * reboot the selected node.
 */
package de.renmevio.nyssr.impl.web.dialog.nodemanager.main;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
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
import de.renmevio.nyssr.remoteskin.web.protocol.CWebApi;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebDialogApi;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick2;
import de.renmevio.nyssr.software.updater.records.CRecordReboot;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;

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
 * Each handler registered in the constructor returns false for the envelope direction it does not
 * handle: notifications and the start request ignore answers, and the fetch handlers ignore
 * requests.
 */
class C00402NodeManagerMain extends CAbstractWebDialog {

    /**
     * Root element of the dialog, removed in finish.
     */
    private static final String ID_00402_NODE_MANAGER_MAIN = "id_00402_node_manager_main";
    /**
     * Element whose inner HTML is replaced by the node or link details templates.
     */
    private static final String ID_00402_DETAILS = "id_00402_details";
    /**
     * Removed before each details render, so earlier detail markup does not stay next to the new
     * content.
     */
    private static final String ID_00402_DETAILS_IMPL = "id_00402_details_impl";
    private static final String ID_00402_FILTER = "id_00402_filter";
    /**
     * Used wrapped in brackets as the placeholder in both script templates that createGraphData
     * output replaces.
     */
    private static final String ID_00402_NODES = "id_00402_nodes";
    /**
     * Script ids: the graph script added once, the D3 library loaded by URL, and the update script
     * that is replaced on every refresh.
     */
    private static final String ID_SCRIPT1 = "id_00402_graph";
    private static final String ID_SCRIPT2 = "id_00402_d3js";
    private static final String ID_SCRIPT3 = "id_00402_update";

    private static final String ID_CSS = "id_00402_css";
    private static final String ID_CSS_NODES = "id_00402_css_nodes";

    private static final String ID_NODE_CONTEXT_MENU = "id_00402_node_context_menu";
    private static final String ID_NODE_REBOOT = "id_00402_reboot_node";

    /**
     * Fixed widget ids registered at start; node and link ids change with the network and are
     * registered on each refresh by registerIds.
     */
    private static final String[] WIDGETS = new String[] {
        ID_NODE_REBOOT
    };

    /**
     * DOM and widget ids of graph elements are a prefix plus the node id or connection UUID, for
     * example "id_node_" + "abc". The click handler strips the prefix to recover the key, and the
     * style methods build "#" selectors from the same form.
     */
    private static final String PREFIX_NODE = "id_node_";
    private static final String PREFIX_LINK = "id_link_";

    private final IDependencies mDependencies;
    /**
     * Created in asyncStartTarget and null before it, so every answer handler and finish that
     * calls it depends on the start request having run first.
     */
    private CWebApi mWebApi;
    private CWebDialogApi mWebDialogApi;

    /**
     * Ordered by the node id string, which also fixes the node order in the graph data. Two
     * addresses whose node ids print the same compare equal, so only the first one added is kept.
     */
    private final TreeSet<CNodeAddress> mNodeAddresses = new TreeSet<>((CNodeAddress aInfo1, CNodeAddress aInfo2) -> {
        final String info1 = aInfo1.getNodeId().toString();
        final String info2 = aInfo2.getNodeId().toString();
        return info1.compareTo(info2);
    });

    /**
     * Keyed by connection id; if two link records share an id, the later one replaces the earlier.
     */
    private final Map<UUID, CLinkDto> mLinks = new HashMap<>();

    /**
     * False until the first full render, after which the links answer only replaces the update
     * script.
     */
    private boolean mUpdate = false;
    /**
     * Current selections, null until the first click on a node or link; the old value is kept so
     * its highlight can be removed.
     */
    private CNodeId mCurrentNodeId = null;
    private UUID mCurrentLinkId = null;


    public C00402NodeManagerMain(@NotNull IDependencies aDependencies, @NotNull String aSessionToken, @NotNull CTargetAddress aRemoteSkinAddress, @NotNull CTargetAddress aOwnerAddress, @NotNull String aParentWidgetId) {
        super(aSessionToken,
              aRemoteSkinAddress,
              aOwnerAddress,
              aParentWidgetId,
              CConstants.MICRO_SERVICE_ID);

        mDependencies = aDependencies;

        // Answers to the requests this dialog sends arrive under the same record ids, which is why
        // several handlers act only on answers.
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
     * The web APIs are created before sendGetNodeData because the answer chain it starts ends in
     * asyncNetworkGetLinks, which uses mWebApi.
     */
    @SuppressWarnings("SameReturnValue")
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        IRecordHelper recordHelper = mDependencies.getRecordHelper();
        recordHelper.addObserver(CRecordNotifyRemoteNodeAdded.class, this, false);
        recordHelper.addObserver(CRecordNotifyRemoteNodeRemoved.class, this, false);
        recordHelper.addObserver(CRecordNetworkNotifyUpdateNodeLinkList.class, this, false);

        getWebApi().registerWidgets(WIDGETS);

        CTargetAddress remoteSkinAddress = getRemoteSkinAddress();
        mWebApi = new CWebApi(this, remoteSkinAddress);
        mWebDialogApi = new CWebDialogApi(this, remoteSkinAddress);

        sendGetNodeData();

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * A null node list leaves the set empty and sends no links request, so the graph is not
     * redrawn for that answer.
     */
    private boolean asyncNetworkGetListOfReachableNodes(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            mNodeAddresses.clear();
            CNodeAddress[] addresses = CRecordNetworkGetListOfReachableNodes.getNodes(aRecord, null);
            if (addresses != null) {
                mNodeAddresses.addAll(Arrays.asList(addresses));
                sendGetLinks();
            }
            return true;
        }
        return false;
    }

    /**
     * When the links array is null, mLinks and the display keep their previous state. Otherwise
     * ids are registered before any HTML or script that uses them is added.
     */
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private boolean asyncNetworkGetLinks(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            CRecord[] records = CRecordNetworkGetLinks.getLinks(aRecord, null);
            if (records != null) {
                mLinks.clear();
                for (CRecord record : records) {
                    CLinkDto linkDto = CLinkDto.fromRecord(record);
                    mLinks.put(linkDto.getConnectionId(), linkDto);
                }

                registerIds();

                if (!mUpdate) {
                    addCss();
                    addJs();

                    // Added after the graph script and before the main HTML; unlike the other
                    // scripts it is loaded from a URL rather than from inline text.
                    mWebApi.addScript(ID_SCRIPT2, null, "https://d3js.org/d3.v7.min.js", "loadFile2");

                    showDialog();
                    updateJs();
                    // Set only after the first full render, so a later answer never adds the CSS,
                    // graph script or main HTML a second time.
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
     * Any node change restarts the full fetch instead of patching the sets, so the graph always
     * reflects the latest complete answer.
     */
    @SuppressWarnings("SameReturnValue")
    private boolean asyncNotifyRemoteNodeAdded(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        sendGetNodeData();

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Same refetch as for an added node; the removed node drops out when the new list clears the
     * set.
     */
    @SuppressWarnings("SameReturnValue")
    private boolean asyncNotifyRemoteNodeRemoved(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        sendGetNodeData();

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * A link-list change also restarts from the node list, because the links request is only sent
     * from that answer.
     */
    @SuppressWarnings("SameReturnValue")
    private boolean asyncNetworkNotifyUpdateNodeLinkList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        sendGetNodeData();

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * An id that is missing (default "") or matches no branch just reports success. The click kind
     * is read but only printed.
     */
    public boolean asyncNotifyClick2(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        String id = CRecordWebNotifyClick2.getId(aRecord, "");
        String how = CRecordWebNotifyClick2.getHow(aRecord, "left");
        System.out.println("id=" + id + " how=" + how);

        final UUID mOldLinkId;
        final String linkIdString;

        final CLinkDto linkDto;

        // For example "id_node_abc" gives node name "abc", which becomes the new selection before
        // its highlight is moved and its info requested.
        if (id.startsWith(PREFIX_NODE)) {
            final String nodeName = id.substring(PREFIX_NODE.length());
            CNodeId oldId = mCurrentNodeId;
            mCurrentNodeId = new CNodeId(nodeName);
            setNodeStyles(oldId, mCurrentNodeId);
            getNodeInfo(mCurrentNodeId);

        } else if (id.startsWith(PREFIX_LINK)) {
            mOldLinkId = mCurrentLinkId;

            linkIdString = id.substring(PREFIX_LINK.length());
            mCurrentLinkId = CUtilUuid.fromString(linkIdString);
            setLinkStyles(mOldLinkId, mCurrentLinkId);

            linkDto = mLinks.get(mCurrentLinkId);
            if (linkDto != null) {
                sendGetLinkData(linkDto);
            }

        } else if (ID_NODE_REBOOT.equals(id)) {
            mWebApi.removeClassFromElement("#" + ID_NODE_CONTEXT_MENU, "uk-open");
            reboot(mCurrentNodeId);

        }

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Only an answer with result code 0 and parseable node info updates the details; other answers
     * are consumed without changing the display.
     */
    private boolean asyncGetNodeInfo(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            if (aEnvelope.getResultCode() == 0) {
                CRecord nodeInfo = CRecordGetNodeInfo.getNodeInfo(aRecord, null);
                CNodeInfo info = CNodeInfo.create(nodeInfo);
                if (info != null) {
                    updateDetailsNode(info);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The connection record carries the connection id, which is mapped back to the cached link to
     * get both endpoints; missing string fields default to "" and object fields to null.
     */
    private boolean asyncNetworkGetConnection(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            if (aEnvelope.getResultCode() == 0) {
                CRecord record = CRecordNetworkGetConnection.getConnection(aRecord, null);
                if (record != null) {
                    UUID connectionId = CRecordDataConnection.getConnectionId(record, null);
                    CLinkDto linkDto = mLinks.get(connectionId);
                    boolean incoming = CRecordDataConnection.getIncoming(record, false);
                    String localAddress = CRecordDataConnection.getLocalAddress(record, "");
                    String remoteAddress = CRecordDataConnection.getRemoteAddress(record, "");
                    CNodeAddress remoteNodeAddress = CRecordDataConnection.getRemoteNodeAddress(record, null);
                    UUID remoteInstanceId = CRecordDataConnection.getRemoteInstanceId(record, null);
                    String connectionType = CRecordDataConnection.getConnectionType(record, "");
                    String connectionUsage = CRecordDataConnection.getConnectionUsage(record, "");
                    CTargetAddress targetAddress = CRecordDataConnection.getTargetAddress(record, null);

                    // the link list may have been refreshed since the request was sent
                    if (linkDto != null) {
                        updateDetailsLink(linkDto,
                                          incoming,
                                          localAddress,
                                          remoteAddress,
                                          remoteNodeAddress,
                                          remoteInstanceId,
                                          connectionType,
                                          connectionUsage,
                                          targetAddress);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Sent as a notification, so no answer handler exists for it; it carries this dialog's session
     * token and the reboot exit code.
     */
    private void reboot(CNodeId aCurrentNodeId) throws CException {
        // Send a reboot notification.
        CEnvelope env = CEnvelope.forRemoteNanoService(CRecordReboot.class, new CNodeAddress(aCurrentNodeId));
        CRecord record = CRecordReboot.create();
        CRecordReboot.setSessionToken(record, getSessionToken());
        CRecordReboot.setCode(record, ESystemExit.REBOOT.getValue());
        sendNotification(env, record);
    }

    /**
     * Moves the "node_active" class: for example, switching from node a to b removes it from
     * "#id_node_a" and adds it to "#id_node_b".
     */
    private void setNodeStyles(@Nullable CNodeId aOldId, @NotNull CNodeId aCurrentNodeId) throws CException {
        if (aOldId != null) {
            mWebApi.removeClassFromElement("#" + PREFIX_NODE + aOldId, "node_active");
        }
        mWebApi.addClassToElement("#" + PREFIX_NODE + aCurrentNodeId, "node_active");
    }

    /**
     * Same as setNodeStyles, using "link_active" and the link prefix with the connection UUID.
     */
    private void setLinkStyles(@Nullable UUID aOldId, @NotNull UUID aCurrentLinkId) throws CException {
        if (aOldId != null) {
            mWebApi.removeClassFromElement("#" + PREFIX_LINK + aOldId, "link_active");
        }
        mWebApi.addClassToElement("#" + PREFIX_LINK + aCurrentLinkId, "link_active");
    }

    /**
     * Direction follows the connection record: with node1 = A and node2 = B, an incoming
     * connection shows FROM B TO A, otherwise FROM A TO B.
     */
    private void updateDetailsLink(@NotNull CLinkDto aLink,
                                   boolean aIncoming,
                                   String aLocalAddress,
                                   String aRemoteAddress,
                                   CNodeAddress aRemoteNodeAddress,
                                   UUID aRemoteInstanceId,
                                   String aConnectionType,
                                   String aConnectionUsage,
                                   CTargetAddress aTargetAddress) throws CException {
        mWebApi.removeElement(ID_00402_DETAILS_IMPL);

        final CNodeId from;
        final CNodeId to;

        if (aIncoming) {
            from = aLink.getNode2().getNodeId();
            to = aLink.getNode1().getNodeId();
        } else {
            from = aLink.getNode1().getNodeId();
            to = aLink.getNode2().getNodeId();
        }

        // Every placeholder value is HTML-escaped before insertion, and null object fields become
        // empty strings.
        String details = CUtilJson.loadJson(getClass(), "/html/00402_details_link.html");
        details = CUtilString.replaceAllOccurrences(details, "{FROM}", escapeHtml(from.toString()));
        details = CUtilString.replaceAllOccurrences(details, "{TO}", escapeHtml(to.toString()));
        details = CUtilString.replaceAllOccurrences(details, "{LOCAL}", escapeHtml(aLocalAddress));
        details = CUtilString.replaceAllOccurrences(details, "{REMOTE}", escapeHtml(aRemoteAddress));
        details = CUtilString.replaceAllOccurrences(details, "{REMOTE_INSTANCE_ID}", aRemoteInstanceId == null ? "" : escapeHtml(aRemoteInstanceId.toString()));
        details = CUtilString.replaceAllOccurrences(details, "{REMOTE_NODE_ADDRESS}", aRemoteNodeAddress == null ? "" : escapeHtml(aRemoteNodeAddress.toString()));
        details = CUtilString.replaceAllOccurrences(details, "{USAGE}", escapeHtml(aConnectionUsage));
        details = CUtilString.replaceAllOccurrences(details, "{TYPE}", escapeHtml(aConnectionType));
        details = CUtilString.replaceAllOccurrences(details, "{TARGET_ADDRESS}", aTargetAddress == null ? "" : escapeHtml(aTargetAddress.toString()));
        mWebApi.setInnerHtml(ID_00402_DETAILS, details);
    }

    /**
     * A missing license throws NullPointerException from requireNonNull, so the details are not
     * replaced.
     */
    private void updateDetailsNode(@NotNull CNodeInfo aNodeInfo) throws CException {
        mWebApi.removeElement(ID_00402_DETAILS_IMPL);
        String details = CUtilJson.loadJson(getClass(), "/html/00402_details_node.html");
        details = CUtilString.replaceAllOccurrences(details, "{NODE_ADDRESS}", escapeHtml(aNodeInfo.getNodeAddress().toString()));
        details = CUtilString.replaceAllOccurrences(details, "{NODE_ID}", escapeHtml(aNodeInfo.getNodeAddress().getNodeId().toString()));
        details = CUtilString.replaceAllOccurrences(details, "{VENDOR}", escapeHtml(aNodeInfo.getVendor()));
        details = CUtilString.replaceAllOccurrences(details, "{NAME}", escapeHtml(aNodeInfo.getName()));
        details = CUtilString.replaceAllOccurrences(details, "{DESCRIPTION}", escapeHtml(aNodeInfo.getDescription()));
        details = CUtilString.replaceAllOccurrences(details, "{LICENSE}", escapeHtml(Objects.requireNonNull(aNodeInfo.getLicense()).toString()));
        details = CUtilString.replaceAllOccurrences(details, "{INSTANCEID}", escapeHtml(aNodeInfo.getInstanceId().toString()));
        details = CUtilString.replaceAllOccurrences(details, "{STARTTIME}", escapeHtml(aNodeInfo.getStartTime().toString()));
        mWebApi.setInnerHtml(ID_00402_DETAILS, details);
    }

    /**
     * Null gives null. Both quote kinds are escaped, so the result fits in element text and in
     * quoted attribute values, e.g. a<"b" becomes a&lt;&quot;b&quot;.
     */
    private static String escapeHtml(String aText) {
        if (aText == null) {
            return null;
        }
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

    private static String escapeJs(String aText) {
        StringBuilder sb = new StringBuilder(aText.length());
        for (int i = 0; i < aText.length(); i++) {
            char c = aText.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The request goes to the nano service on the clicked node itself, and its answer is handled
     * by asyncGetNodeInfo.
     */
    private void getNodeInfo(@NotNull CNodeId aNodeId) throws CException {
        CNodeAddress nodeAddress = new CNodeAddress(aNodeId);
        CEnvelope env = CEnvelope.forRemoteNanoService(CRecordGetNodeInfo.class, nodeAddress);
        CRecord record = CRecordGetNodeInfo.create();
        CRecordGetNodeInfo.setNode(record, nodeAddress);
        sendRequest(env, record);
    }

    /**
     * Ids use the same prefix-plus-key form as the graph elements, so the click ids received match
     * these registrations.
     */
    private void registerIds() throws CException {
        List<String> list = new ArrayList<>();
        for (CNodeAddress nodeAddress : mNodeAddresses) {
            String nodeName = nodeAddress.getNodeId().toString();
            list.add(PREFIX_NODE + nodeName);
        }

        for (CLinkDto link : mLinks.values()) {
            list.add(PREFIX_LINK + link.getConnectionId());
        }

        mWebApi.registerWidgets(list.toArray(new String[0]));
    }

    /**
     * Replaces the parent widget's content with the main template, which holds the elements the
     * graph and details target.
     */
    private void showDialog() throws CException {
        String main = CUtilJson.loadJson(getClass(), "/html/00402_main.html");
        mWebApi.setInnerHtml(getParentWidgetId(), main);
    }

    /**
     * First step of the fetch chain: its answer goes to asyncNetworkGetListOfReachableNodes, which
     * then sends the links request.
     */
    private void sendGetNodeData() throws CException {
        CEnvelope env = CEnvelope.forLocalNanoService(CRecordNetworkGetListOfReachableNodes.class);
        CRecord record = CRecordNetworkGetListOfReachableNodes.create();
        sendRequest(env, record);
    }

    /**
     * Asked of node1 of the link by connection id; the answer goes to asyncNetworkGetConnection.
     */
    private void sendGetLinkData(@NotNull CLinkDto aLink) throws CException {
        CEnvelope env = CEnvelope.forRemoteNanoService(CRecordNetworkGetConnection.class, aLink.getNode1());
        CRecord record = CRecordNetworkGetConnection.create();
        CRecordNetworkGetConnection.setConnectionId(record, aLink.getConnectionId());
        sendRequest(env, record);
    }

    /**
     * Second step of the fetch chain; its answer goes to asyncNetworkGetLinks, which renders.
     */
    private void sendGetLinks() throws CException {
        CEnvelope env = CEnvelope.forLocalNanoService(CRecordNetworkGetLinks.class);
        CRecord record = CRecordNetworkGetLinks.create();
        sendRequest(env, record);
    }

    private void addCss() throws CException {
        String css = CUtilJson.loadJson(getClass(), "/html/00402.css");
        mWebApi.addCss(ID_CSS, css);
    }

    /**
     * Only the first "[id_00402_nodes]" placeholder in the template is replaced with the graph
     * data assignment.
     */
    private void addJs() throws CException {
        String js = CUtilJson.loadJson(getClass(), "/html/00402_graph.js");
        String graphData = createGraphData();
        js = CUtilString.replaceFirstOccurrence(js, "[" + ID_00402_NODES + "]", graphData);
        mWebApi.addScript(ID_SCRIPT1, js, null);
    }

    /**
     * The previous update script is removed before the new one is added under the same id, so only
     * one copy with the latest graph data is present.
     */
    private void updateJs() throws CException {
        String js = CUtilJson.loadJson(getClass(), "/html/00402_update.js");
        String graphData = createGraphData();
        js = CUtilString.replaceFirstOccurrence(js, "[" + ID_00402_NODES + "]", graphData);
        mWebApi.removeScript(ID_SCRIPT3);
        mWebApi.addScript(ID_SCRIPT3, js, null);
    }

    @NotNull
    private String createGraphData() {
        StringBuilder sb = new StringBuilder(2000);
        sb.append("graphData = {\n");
        sb.append("    nodes: [\n");
        int size = mNodeAddresses.size();
        int i = 1;
        for (CNodeAddress nodeAddress : mNodeAddresses) {
            String nodeId = escapeJs(nodeAddress.getNodeId().toString());
            sb.append("        { id: '").append(nodeId).append("', name: \"").append(nodeId).append("\" }");
            if (i < size) {
                sb.append(", ");
            }
            sb.append("\n");
            i++;
        }
        sb.append("    ],\n");

        sb.append("    links: [\n");
        size = mLinks.size();
        i = 1;
        for (CLinkDto link : mLinks.values()) {
            final String node1 = escapeJs(link.getNode1().getNodeId().toString());
            final String node2 = escapeJs(link.getNode2().getNodeId().toString());

            sb.append("        {source: '").append(node1).append("', target: '").append(node2).append("', cid: '").append(link.getConnectionId()).append("'}");
            if (i < size) {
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
     * The root element is removed through the base class web API, the rest through mWebApi, before
     * the base finish runs.
     */
    @Override
    protected void finish(int aReason) throws CException {
        getWebApi().removeElement(ID_00402_NODE_MANAGER_MAIN);
        mWebApi.deregisterWidgetOwner();
        mWebApi.removeCss(ID_CSS);
        mWebApi.removeCss(ID_CSS_NODES);
        mWebApi.removeScript(ID_SCRIPT1);
        mWebApi.removeScript(ID_SCRIPT2);
        mWebApi.removeScript(ID_SCRIPT3);
        super.finish(aReason, null);
    }
}
