/*
 * Runs one node-choosing dialog in a client's web page as a short-lived message target. On start
 * it asks the local node for its reachable nodes, and that answer triggers a request for the
 * network links. Once both answers have arrived it loads CSS, the d3 script, the dialog markup and
 * a graph script built from the collected nodes and links. A save click, a cancel click or a
 * dismiss request each end in finish, which removes the page elements, tells the owner target why
 * the dialog closed and with which node, and deregisters this target. mWebApi and mWebDialogApi
 * are created only in the start handler, so every later handler relies on that message having come
 * first.
 */
package de.renmevio.nyssr.impl.web.dialog.choosenode;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.network.link.CLinkDto;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetLinks;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetListOfReachableNodes;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebDismissDialog;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebApi;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebDialogApi;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick1;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick2;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

class C00401ChooseNode extends CTarget {
    private final byte[] mSessionToken;
    private final CTargetAddress mClientTargetAddress;
    private final CTargetAddress mOwnerTargetAddress;
    private final String mParentWidgetId;

    private CWebApi mWebApi;
    private CWebDialogApi mWebDialogApi;

    private static final String ID_00401_DIALOG = "id_00401_dialog";
    private static final String ID_00401_CANCEL = "id_00401_cancel";
    private static final String ID_00401_SAVE = "id_00401_save";
    private static final String ID_00401_DETAILS = "id_00401_details";
    private static final String ID_00401_FILTER = "id_00401_filter";
    private static final String ID_00401_NODES = "id_00401_nodes";
    private static final String ID_SCRIPT1 = "id_00401_graph";
    private static final String ID_SCRIPT2 = "id_00401_d3js";
    private static final String ID_CSS = "id_00401_css";

    /**
     * Widgets registered for this target at start; finish later deregisters the widget owner.
     */
    private static final String[] WIDGETS = {
            ID_00401_CANCEL,
            ID_00401_SAVE,
    };
    /**
     * Keeps reachable nodes ordered by the text of their node ID, and two addresses whose node IDs
     * print the same count as one entry. The order is textual, so 'node10' sorts before 'node2'.
     */
    private TreeSet<CNodeAddress> mNodeAddresses = new TreeSet<>((aInfo1, aInfo2) -> {
        String info1 = aInfo1.getNodeId().toString();
        String info2 = aInfo2.getNodeId().toString();
        return info1.compareTo(info2);
    });
    private List<CLinkDto> mLinks = new ArrayList<>();
    /**
     * Set only by a save click that carries values; it stays null for cancel, dismiss and error,
     * so finish then sends no node.
     */
    private String mNodeId;

    public C00401ChooseNode(byte @NotNull [] aSessionToken,
                            @NotNull CTargetAddress aClientTargetAddress,
                            @NotNull CTargetAddress aOwnerTargetAddress,
                            @NotNull String aParentWidgetId) {
        mSessionToken = aSessionToken;
        mClientTargetAddress = aClientTargetAddress;
        mOwnerTargetAddress = aOwnerTargetAddress;
        mParentWidgetId = aParentWidgetId;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordWebDismissDialog.ID, this::asyncWebDismissDialog);
        addMessageHandler(CRecordWebNotifyClick1.ID, this::asyncWebNotifyClick1);
        addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebNotifyClick2);
        addMessageHandler(CRecordNetworkGetListOfReachableNodes.ID, this::asyncNetworkGetListOfReachableNodes);
        addMessageHandler(CRecordNetworkGetLinks.ID, this::asyncNetworkGetLinks);
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Returns false for answers, so only the start request itself is handled here.
        if(aEnvelope.isAnswer())
            return false;

        mWebApi = new CWebApi(this, mClientTargetAddress);
        mWebDialogApi = new CWebDialogApi(this, mClientTargetAddress);

        // The node request goes out before the page is prepared; its answer drives the rest of the
        // setup, so the dialog appears only after both network answers.
        sendGetNodeData();

        mWebApi.registerWidgets(WIDGETS);
        // The element IDs are fixed constants, so elements left by an earlier dialog with the same
        // IDs are removed before new ones are added.
        mWebApi.removeElement(ID_00401_DIALOG);
        mWebApi.removeElement(ID_SCRIPT1);
        mWebApi.removeElement(ID_SCRIPT2);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebDismissDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if(aEnvelope.isAnswer())
            return false;

        // A dismiss sent to the dialog counts as cancelled by the owner, and since no node was
        // recorded the owner gets an empty property set.
        finish(CWebDialogApi.REASON_CANCELED_BY_OWNER);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick1(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if(aEnvelope.isAnswer())
            return false;

        // Save click: the chosen node closes the dialog with reason 0, a null values record with
        // reason 1.
        CStringProperties values = CRecordWebNotifyClick1.getValues(aRecord, null);
        if(values != null) {
            values.get(ID_00401_FILTER, "");
            // A missing node selection reads as an empty string, which is not null and is
            // therefore still sent to the owner as the node ID.
            mNodeId = values.get(ID_00401_NODES, "");
            finish(CWebDialogApi.REASON_SUCCESS);
        } else {
            finish(CWebDialogApi.REASON_ERROR);
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncWebNotifyClick2(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if(aEnvelope.isAnswer())
            return false;

        // Cancel button click; mNodeId stays null, so no node is reported.
        finish(CWebDialogApi.REASON_CANCELED_BY_USER);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncNetworkGetListOfReachableNodes(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Only answers to this target's own request are handled; the old list is cleared so a
        // repeated answer replaces it instead of merging.
        if(aEnvelope.isAnswer()) {
            mNodeAddresses.clear();
            CNodeAddress[] addresses = CRecordNetworkGetListOfReachableNodes.getNodes(aRecord, null);
            // With no node array in the answer, the link request is never sent and the dialog is
            // never shown.
            if (addresses != null) {
                mNodeAddresses.addAll(Arrays.asList(addresses));
                sendGetLinks();
            }
            return true;
        }

        return false;
    }

    private boolean asyncNetworkGetLinks(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Each link record becomes a DTO appended to mLinks; a null link array leaves the dialog
        // unshown.
        if(aEnvelope.isAnswer()) {
            CRecord[] records = CRecordNetworkGetLinks.getLinks(aRecord, null);
            if (records != null) {
                for (CRecord record : records) {
                    CLinkDto linkDto = CLinkDto.fromRecord(record);
                    mLinks.add(linkDto);
                }
                // The graph script is added last, after the CSS, the d3 library script (given by
                // path, hence no inline content) and the dialog markup have been sent.
                addCss();
                mWebApi.addScript(ID_SCRIPT2, null, "d3/d3.min.js");
                showDialog();
                addJs();
            }
            return true;
        }

        return false;
    }

    private void showDialog() throws CException {
        String main = CUtilJson.loadJson(getClass(), "/html/00401_main.html");

        // The markup replaces the parent widget's content first, so the dialog element exists
        // before it is opened modally.
        mWebApi.setInnerHtml(mParentWidgetId, main);
        mWebApi.showModal(ID_00401_DIALOG);

        // Save clicks report the current values of the filter and node widgets, which
        // asyncWebNotifyClick1 reads back by the same IDs. Cancel clicks carry no values and
        // arrive as the second click kind.
        mWebApi.addClickListener1(ID_00401_SAVE, new String[] {ID_00401_FILTER, ID_00401_NODES});
        mWebApi.addClickListener2(new String[] {ID_00401_CANCEL});
    }

    private void sendGetNodeData() throws CException {
        CEnvelope env = CEnvelope.forLocalNanoService(CRecordNetworkGetListOfReachableNodes.class);
        CRecord record = CRecordNetworkGetListOfReachableNodes.create();
        sendRequest(env, record);
    }

    private void sendGetLinks() throws CException {
        CEnvelope env = CEnvelope.forLocalNanoService(CRecordNetworkGetLinks.class);
        CRecord record = CRecordNetworkGetLinks.create();
        sendRequest(env, record);
    }

    private void addCss() throws CException {
        String css = CUtilJson.loadJson(getClass(), "/html/00401.css");
        mWebApi.addCss(ID_CSS, css);
    }

    private void addJs() throws CException {
        // Loads the graph template and replaces only its first '[id_00401_nodes]' placeholder with
        // two JavaScript array declarations.
        String js = CUtilJson.loadJson(getClass(), "/html/00401_graph.js");

        StringBuilder sb = new StringBuilder(2000);
        sb.append("var nodes = [\n");
        int size = mNodeAddresses.size();
        int i = 1;
        // For nodes n1 and n2 this writes the n1 entry followed by ', ', then the n2 entry with no
        // separator, because i starts at 1 and a comma is added only while i is below size. An
        // empty set gives just 'var nodes = [' and '];'.
        for(CNodeAddress nodeAddress : mNodeAddresses) {
            String nodeId = nodeAddress.getNodeId().toString();
            //  { id: 'node1', name: "node1" },
            sb.append("{ id: '").append(nodeId).append("', name: \"").append(nodeId).append("\" }");
            if(i < size)
                sb.append(", ");
            sb.append("\n");
            i++;
        }
        sb.append("];\n");
        sb.append("var links = [\n");
        size = mLinks.size();
        i = 1;
        for(CLinkDto link : mLinks) {
            // Links are written by node ID only, so an endpoint matches a node entry only when
            // that ID is also in the reachable set.
            String node1 = link.getNode1().getNodeId().toString();
            String node2 = link.getNode2().getNodeId().toString();
            // {source: 'node1', target: 'node2'}
            sb.append("{source: '").append(node1).append("', target: '").append(node2).append("'}");
            if(i < size)
                sb.append(", ");
            sb.append("\n");
            i++;
        }
        sb.append("];\n");

        js = CUtilString.replaceFirstOccurrence(js, "[id_00401_nodes]", sb.toString());

        mWebApi.addScript(ID_SCRIPT1, js, null);
    }

    private void finish(int aReason) throws CException {
        // The page is cleaned up before the owner is notified. Afterwards the widget owner and
        // this target are deregistered, so this instance serves exactly one dialog.
        mWebApi.removeElement(ID_00401_DIALOG);
        mWebApi.removeCss(ID_CSS);
        mWebApi.removeScript(ID_SCRIPT1);
        mWebApi.removeScript(ID_SCRIPT2);

        // The chosen node goes back under "nodeId", the key the node manager hands its dialogs.
        CStringProperties sp = new CStringProperties();
        if(mNodeId != null)
            sp.put("nodeId", mNodeId);
        // MICRO_SERVICE_ID tells the owner which dialog closed, alongside the reason and the node
        // properties.
        mWebDialogApi.notifyDismissed(mOwnerTargetAddress, CConstants.MICRO_SERVICE_ID, aReason, sp);
        mWebApi.deregisterWidgetOwner();

        deregisterTarget();
    }
}
