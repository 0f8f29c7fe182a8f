/*
 * Keeps a JTree's model and an id-to-node index in step while nodes are added, inserted relative
 * to others, or removed. Each add registers the whole incoming subtree in the map, then links the
 * node into both the parent's child list and the parent's Swing node at the same index, so the two
 * orders match. Removing drops a node and all its descendants from the map and detaches it from
 * its parent in both structures.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.tree;

import de.renmevio.nyssr.remoteskin.model.enums.ERelation;
import de.renmevio.nyssr.util.CUtilString;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CTreeOfNodes
{
   /**
    * Flat index by id across the whole tree; putting a node whose id already exists replaces the
    * earlier entry.
    */
   private final Map<String, CTreeNode> mNodes = new HashMap<>();
   private final JTree                  mTree;
   private       CTreeNode              mRootNode;

   CTreeOfNodes(@NotNull JTree aTree)
   {
      mTree = aTree;
      // Starts from a placeholder whose id and name are both "root", which also installs a fresh
      // DefaultTreeModel on the JTree.
      clear();
   }

   void clear()
   {
      mNodes.clear();
      CTreeNode rn = new CTreeNode("root", "root", null);
      setRootNode(rn);
   }

   @Nullable
   CTreeNode getRootNode()
   {
      return mRootNode;
   }

   /**
    * Registers only the root itself in the map, not its descendants.
    */
   void setRootNode(@NotNull CTreeNode aRootNode)
   {
      mRootNode = aRootNode;
      mNodes.put(mRootNode.getId(), mRootNode);
      mTree.setModel(new DefaultTreeModel(mRootNode.getSwingNode()));
   }

   void add(@NotNull CTreeNode aNode, @Nullable String aParentId)
   {
      add(aNode, aParentId, -1);
   }

   /**
    * An index of -1 appends. A non-negative index is used for both the child list and the Swing
    * node, so it must lie between 0 and the parent's child count, or LinkedList.add throws
    * IndexOutOfBoundsException.
    */
   void add(
         @NotNull CTreeNode aNode, @Nullable String aParentId,
         int aIndex
   )
   {
      // When CUtilString.isEmpty accepts the parent id, the index is emptied first and then holds
      // only the incoming subtree.
      if (CUtilString.isEmpty(aParentId))
      {
         mNodes.clear();
      }
      addRecursivelyToMap(aNode);
      CTreeNode parent = aParentId == null
                         ? null
                         : mNodes.get(aParentId);
      if (parent != null)
      {
         if (aIndex >= 0)
         {
            parent.children().add(aIndex, aNode);
         }
         else
         {
            parent.addChild(aNode);
         }
         aNode.setParent(parent);
         CSwingNode swingNode = parent.getSwingNode();
         if (aIndex >= 0)
         {
            swingNode.insert(aNode.getSwingNode(), aIndex);
         }
         else
         {
            swingNode.add(aNode.getSwingNode());
         }
      }
      else
      {
         // Reached for a null parent id and also for an id not in the map; only mRootNode changes
         // here, and the JTree model is left as it is.
         mRootNode = aNode;
         aNode.setParent(null);
      }
   }

   private void addRecursivelyToMap(@NotNull CTreeNode aNode)
   {
      mNodes.put(aNode.getId(), aNode);
      for (CTreeNode child : aNode.children())
      {
         addRecursivelyToMap(child);
      }
   }

   /**
    * An unknown id is ignored. The subtree is dropped from the index first, while the node's
    * children are still attached, so the recursion reaches every descendant.
    */
   void remove(String aId)
   {
      CTreeNode node = mNodes.get(aId);
      if (node != null)
      {
         removeRecursively(aId);
         CTreeNode parent = node.getParent();
         if (parent == null)
         {
            // A parentless node is detached only by clearing mRootNode, and only when it equals
            // the current root by id.
            if (mRootNode.equals(node))
            {
               mRootNode = null;
            }
         }
         else
         {
            parent.removeChild(node);
            node.getSwingNode().removeFromParent();
            node.setParent(null);
         }
      }
   }


   /**
    * Depth-first: each node leaves the map before its children are visited, and an id that is
    * already missing ends the walk for that branch.
    */
   private void removeRecursively(@NotNull String aNodeId)
   {
      CTreeNode node = mNodes.remove(aNodeId);
      if (node != null)
      {
         for (CTreeNode child : node.children())
         {
            removeRecursively(child.getId());
         }
      }

   }

   @Nullable
   CTreeNode get(@Nullable String aId)
   {
      if (aId != null)
      {
         return mNodes.get(aId);
      }
      return null;
   }

   @SuppressWarnings("WeakerAccess")
   @Override
   public String toString()
   {
      return getClass().getSimpleName() + "{" + "count=" + mNodes.size() + "}";
   }

   public void setNodes(@NotNull CTreeNode aNode)
   {
      mNodes.clear();
      add(aNode, null);
   }

   /**
    * Does nothing when the relation node is unknown. after and before make the new node a sibling,
    * so a relation node without a parent, such as the root, leaves nothing inserted. Example: with
    * the relation node at index 2, after inserts at 3, while before inserts at 2 and shifts the
    * relation node to 3.
    */
   void insert(
         @NotNull CTreeNode aNode, @NotNull ERelation aRelation,
         @NotNull String aRelationNodeId
   )
   {
      CTreeNode relationNode = mNodes.get(aRelationNodeId);
      if (relationNode != null)
      {
         switch (aRelation)
         {
            // Appends as the parent's last child.
            case child -> add(aNode, aRelationNodeId);
            case after ->
            {
               CTreeNode parent = relationNode.getParent();
               if (parent != null)
               {
                  int i = parent.children().indexOf(relationNode);
                  if (i >= 0)
                  {
                     add(aNode, parent.getId(), ++i);
                  }
               }
            }
            case before ->
            {
               CTreeNode parent = relationNode.getParent();
               if (parent != null)
               {
                  int i = parent.children().indexOf(relationNode);
                  if (i >= 0)
                  {
                     add(aNode, parent.getId(), i);
                  }
               }
            }
         }
      }
   }


   int size()
   {
      return mNodes.size();
   }

	/**
	 * Returns the owner of the last Swing node on the path, or null when the last component is of
	 * any other type.
	 */
	@SuppressWarnings("unused")
	@Nullable
	CTreeNode getNodeByPath(@NotNull TreePath aPath)
	{
		Object last = aPath.getLastPathComponent();
		if (last instanceof CSwingNode)
		{
			CSwingNode swingNode = (CSwingNode) last;
			return swingNode.getNode();
		}
		return null;
	}
}
