/*
 * Turns an event tree into linked CTreeNode objects depth-first, attaching each child to its
 * parent's child list, parent link and Swing node in event order; the returned top node has no
 * parent.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.tree;

import de.renmevio.nyssr.remoteskin.model.events.CEventTreeNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CUtilConvertTreeNodes
{
	private CUtilConvertTreeNodes()
	{
	}

	@NotNull
	static CTreeNode convert(@NotNull CEventTreeNode aNode)
	{
		return convert(aNode, null);
	}

	@NotNull
	private static CTreeNode convert(
			@NotNull CEventTreeNode aNode,
			@Nullable CTreeNode aParent)
	{
		CTreeNode node = new CTreeNode(aNode);
		if (aParent != null)
		{
			aParent.addChild(node);
			node.setParent(aParent);
			CSwingNode swingNode = aParent.getSwingNode();
			swingNode.add(node.getSwingNode());
		}
		for (CEventTreeNode n : aNode.children())
		{
			convert(n, node);
		}
		return node;
	}
}
