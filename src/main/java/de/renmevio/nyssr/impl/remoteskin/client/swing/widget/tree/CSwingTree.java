/*
 * Wraps a JTree as a remote-skin widget that is driven by attributes from the server and reports
 * user actions back. Attribute handlers convert incoming node events to CTreeNode objects and hand
 * them to mNodes, or resolve node ids through mNodes to expand, collapse or scroll to a node.
 * addListeners then reports expansion, selection and node changes as notifications. A new node set
 * replaces the JTree model, so the model listener has to follow the model.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.tree;

import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.CSwingJComponent;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.enums.ETreeSelectionMode;
import de.renmevio.nyssr.remoteskin.model.events.CEventEnsureVisible;
import de.renmevio.nyssr.remoteskin.model.events.CEventExpansionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventIdAndValue;
import de.renmevio.nyssr.remoteskin.model.events.CEventInsertTreeNode;
import de.renmevio.nyssr.remoteskin.model.events.CEventTreeChangeNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventTreeNode;
import de.renmevio.nyssr.remoteskin.model.events.CEventTreeSelectionNotification;

import java.util.function.Consumer;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tree widget. The nodes live in a CTreeOfNodes, whose Swing nodes form the JTree model.
 */
public class CSwingTree extends CSwingJComponent
{
    private final JTree        mComponent = new JTree();
    /**
     * The field order matters here, because mComponent must already be set when this initializer
     * passes it to CTreeOfNodes.
     */
    private final CTreeOfNodes mNodes     = new CTreeOfNodes(mComponent);
    /**
     * Exposed through isUseSingleNodeRenderer, and true until a treeSingleNodeRenderer attribute
     * changes it.
     */
    private boolean            mUseSingleNodeRenderer = true;

    public CSwingTree(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes)
    {
        super(aWidgetSet, aId);
        mComponent.setCellRenderer(new CNodeRenderer(this));
        CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("treeSetNodes", this::applySetNodes);
        list.addHandler("treeInsertNode", this::applyInsertNode);
        list.addHandler("treeRootVisible", (k, v) -> applyBoolean(v, mComponent::setRootVisible));
        list.addHandler("treeShowRootHandles", (k, v) -> applyBoolean(v, mComponent::setShowsRootHandles));
        list.addHandler("treeScrollsOnExpand", (k, v) -> applyBoolean(v, mComponent::setScrollsOnExpand));
        list.addHandler("treeSingleNodeRenderer", (k, v) -> applyBoolean(v, b -> mUseSingleNodeRenderer = b));
        // expand, collapse and treeMakeNodeViewable all take a node id and act on that node's tree
        // path. An unknown id makes the handler return false.
        list.addHandler("expand", (k, v) -> applyPath(v, mComponent::expandPath));
        list.addHandler("collapse", (k, v) -> applyPath(v, mComponent::collapsePath));
        list.addHandler("treeMakeNodeViewable", (k, v) -> applyPath(v, mComponent::scrollPathToVisible));
        list.addHandler("ensureVisible", this::applyEnsureVisible);
        // Edits made while the tree is editable reach the model, whose treeNodesChanged event is
        // passed to sendChange and reported as onTreeChange.
        list.addHandler("editable", (k, v) -> applyBoolean(v, mComponent::setEditable));
    }

    /**
     * Expansion, selection and edited node names go to the server as onExpansion, onTreeSelect and
     * onTreeChange. Each treeSetNodes brings a new model, so the model listener follows it.
     */
    @Override
    public void addListeners()
    {
        super.addListeners();
        mComponent.addTreeExpansionListener(new TreeExpansionListener()
        {
            @Override
            public void treeExpanded(TreeExpansionEvent aEvent)
            {
                sendExpansion(aEvent.getPath(), true);
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent aEvent)
            {
                sendExpansion(aEvent.getPath(), false);
            }
        });
        mComponent.addTreeSelectionListener(e -> sendSelection());
        TreeModelListener modelListener = new TreeModelListener()
        {
            @Override
            public void treeNodesChanged(TreeModelEvent aEvent)
            {
                sendChange(aEvent);
            }

            // Only node changes are reported. Inserts, removals and structure changes send
            // nothing, so neither nodesWereInserted from treeInsertNode nor a reload produces a
            // notification.
            @Override
            public void treeNodesInserted(TreeModelEvent aEvent)
            {
            }

            @Override
            public void treeNodesRemoved(TreeModelEvent aEvent)
            {
            }

            @Override
            public void treeStructureChanged(TreeModelEvent aEvent)
            {
            }
        };
        mComponent.getModel().addTreeModelListener(modelListener);
        // Without this, a model installed by treeSetNodes after addListeners would report no node
        // changes.
        mComponent.addPropertyChangeListener(JTree.TREE_MODEL_PROPERTY, e -> ((TreeModel) e.getNewValue()).addTreeModelListener(modelListener));
    }

    private void sendExpansion(@NotNull TreePath aPath, boolean aExpanded)
    {
        // A last path component that is not a CSwingNode is skipped, and no notification goes out
        // for it.
        if (aPath.getLastPathComponent() instanceof CSwingNode node)
        {
            addNotification("onExpansion", new CEventExpansionNotification(node.getNode().getId(), aExpanded).toJson());
            sendNotification();
        }
    }

    /**
     * The whole current selection is sent; an empty selection sends no nodes.
     */
    private void sendSelection()
    {
        CEventTreeSelectionNotification event = new CEventTreeSelectionNotification();
        // Swing's selection modes map to the server's names. DISCONTIGUOUS_TREE_SELECTION and any
        // other value become multipleintervals.
        event.setSelectionMode(switch (mComponent.getSelectionModel().getSelectionMode())
        {
            case TreeSelectionModel.SINGLE_TREE_SELECTION -> ETreeSelectionMode.single;
            case TreeSelectionModel.CONTIGUOUS_TREE_SELECTION -> ETreeSelectionMode.singleinterval;
            default -> ETreeSelectionMode.multipleintervals;
        });
        // The null check is needed because JTree reports an empty selection as null rather than as
        // an empty array.
        TreePath[] paths = mComponent.getSelectionPaths();
        if (paths != null)
        {
            for (TreePath path : paths)
            {
                if (path.getLastPathComponent() instanceof CSwingNode node)
                {
                    event.addSelection(new CEventTreeSelectionNotification.CEntry(node.getNode().getId(), node.getNode().getName(), node.isLeaf()));
                }
            }
        }
        addNotification("onTreeSelect", event.toJson());
        sendNotification();
    }

    /**
     * Sends the id and new name of each changed node, e.g. after the user edited a node. Without
     * children the event names the changed node by its path (the root).
     */
    private void sendChange(@NotNull TreeModelEvent aEvent)
    {
        CEventTreeChangeNotification event = new CEventTreeChangeNotification();
        // getChildren is null when the root itself changed. Example: renaming child B of root A
        // gives children [B], while renaming A gives path [A], no children, and A is reported.
        Object[] changed = aEvent.getChildren() != null ? aEvent.getChildren() : new Object[] { aEvent.getTreePath().getLastPathComponent() };
        for (Object o : changed)
        {
            if (o instanceof CSwingNode node)
            {
                event.add(new CEventIdAndValue(node.getNode().getId(), node.getNode().getName()));
            }
        }
        // The notification is sent even when no changed object was a CSwingNode, and then it
        // carries an empty list.
        addNotification("onTreeChange", event.toJson());
        sendNotification();
    }

    public boolean isUseSingleNodeRenderer()
    {
        return mUseSingleNodeRenderer;
    }

    private boolean applySetNodes(@NotNull String aKey, @Nullable Object aValue)
    {
        // A value that is not a valid tree node event returns false and leaves the current nodes
        // and model in place.
        CEventTreeNode event = CEventTreeNode.create(aValue);
        if (event != null) {
            // setNodes registers every node by id (for expand, collapse and the like), setRootNode
            // installs the model.
            CTreeNode root = CUtilConvertTreeNodes.convert(event);
            mNodes.setNodes(root);
            mNodes.setRootNode(root);
            return true;
        }
        return false;
    }

    /**
     * The model is told a node was inserted, so the JTree shows the new node.
     */
    private boolean applyInsertNode(@NotNull String aKey, @Nullable Object aValue)
    {
        CEventInsertTreeNode event = CEventInsertTreeNode.create(aValue);
        if (event != null) {
            CTreeNode inserted = CUtilConvertTreeNodes.convert(event.getNode());
            mNodes.insert(inserted, event.getRelation(), event.getRelationNodeId());
            DefaultTreeModel model = (DefaultTreeModel) mComponent.getModel();
            TreePath path = inserted.getTreePath();
            TreePath parentPath = path.getParentPath();
            if (parentPath != null) {
                Object parent = parentPath.getLastPathComponent();
                // The child index is looked up in the model after the insert. For example, a node
                // that ends up as its parent's third child sends index 2.
                model.nodesWereInserted((TreeNode) parent, new int[] { model.getIndexOfChild(parent, path.getLastPathComponent()) });
            } else {
                // A node without a parent path is the root, so the whole model is reloaded instead
                // of reporting a child index.
                model.reload();
            }
            return true;
        }
        return false;
    }

    private static boolean applyBoolean(@Nullable Object aValue, @NotNull Consumer<Boolean> aSetter)
    {
        if (aValue instanceof Boolean b) {
            aSetter.accept(b);
            return true;
        }
        return false;
    }

    private boolean applyEnsureVisible(@NotNull String aKey, @Nullable Object aValue)
    {
        CEventEnsureVisible event = CEventEnsureVisible.create(aValue);
        // Returns false when the value is no ensure-visible event. Otherwise the event's id is
        // resolved the same way as for the expand and collapse handlers.
        return event != null && applyPath(event.getId(), mComponent::scrollPathToVisible);
    }

    /**
     * The value is a node id; an unknown id is not handled.
     */
    private boolean applyPath(@Nullable Object aValue, @NotNull Consumer<TreePath> aAction)
    {
        // Anything other than a String, including null, is treated like an unknown id.
        CTreeNode node = aValue instanceof String s ? mNodes.get(s) : null;
        if (node != null) {
            aAction.accept(node.getTreePath());
            return true;
        }
        return false;
    }

    @NotNull
    @Override
    public JTree getComponent()
    {
        return mComponent;
    }

    @Override
    public @NotNull String getWidgetType()
    {
        return EWidgetTypes.Tree.name();
    }
}
