/*
 * Wraps a CTreeNode as a Swing mutable tree node whose user object is the node's name, and writes
 * edited text back to the wrapped node.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.tree;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.NotNull;

class CSwingNode extends DefaultMutableTreeNode {

    private final CTreeNode mNode;

    CSwingNode(final @NotNull CTreeNode aNode) {
        super(aNode.getName());

        mNode = aNode;
    }

    public @NotNull CTreeNode getNode() {
        return mNode;
    }

    @Override
    public void setUserObject(final Object aUserObject) {
        // A null value becomes an empty name, so the wrapped node and the displayed text stay in
        // step.
        final String text = aUserObject == null ? "" : aUserObject.toString();
        mNode.setName(text);
        super.setUserObject(text);
    }

}
