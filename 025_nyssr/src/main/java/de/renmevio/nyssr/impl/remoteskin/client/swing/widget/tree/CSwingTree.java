package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.tree;

import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.CSwingJComponent;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventInsertTreeNode;
import de.renmevio.nyssr.remoteskin.model.events.CEventTreeNode;

import java.util.function.Consumer;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tree widget. The nodes live in a CTreeOfNodes, whose Swing nodes form the JTree model.
 */
public class CSwingTree extends CSwingJComponent
{
    private final JTree        mComponent = new JTree();
    private final CTreeOfNodes mNodes     = new CTreeOfNodes(mComponent);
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
        list.addHandler("expand", (k, v) -> applyPath(v, mComponent::expandPath));
        list.addHandler("collapse", (k, v) -> applyPath(v, mComponent::collapsePath));
        list.addHandler("treeMakeNodeViewable", (k, v) -> applyPath(v, mComponent::scrollPathToVisible));
    }

    public boolean isUseSingleNodeRenderer()
    {
        return mUseSingleNodeRenderer;
    }

    private boolean applySetNodes(@NotNull String aKey, @Nullable Object aValue)
    {
        CEventTreeNode event = CEventTreeNode.create(aValue);
        if (event != null) {
            mNodes.clear();
            mNodes.setRootNode(CUtilConvertTreeNodes.convert(event));
            return true;
        }
        return false;
    }

    /**
     * The model is told the structure changed, so the JTree shows the new node.
     */
    private boolean applyInsertNode(@NotNull String aKey, @Nullable Object aValue)
    {
        CEventInsertTreeNode event = CEventInsertTreeNode.create(aValue);
        if (event != null) {
            mNodes.insert(CUtilConvertTreeNodes.convert(event.getNode()), event.getRelation(), event.getRelationNodeId());
            ((DefaultTreeModel) mComponent.getModel()).reload();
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

    /**
     * The value is a node id; an unknown id is not handled.
     */
    private boolean applyPath(@Nullable Object aValue, @NotNull Consumer<TreePath> aAction)
    {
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
