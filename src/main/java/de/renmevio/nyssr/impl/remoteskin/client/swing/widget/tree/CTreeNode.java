/*
 * Holds one node of a client-side tree: its id, display name, icon and optional colors, border,
 * font and tooltip, plus a parent link and an ordered list of children. Each node owns one
 * CSwingNode created from itself, and getTreePath asks that node for its path, so callers that
 * edit the child lists must keep the Swing structure in step. Identity is the id alone, which
 * drives equals, hashCode and every match in a child list.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.tree;

import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventFont;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.CEventTreeNode;
import de.renmevio.nyssr.remoteskin.model.events.border.IBorder;
import de.renmevio.nyssr.util.CUtilString;

import java.awt.Color;
import java.awt.Font;
import java.util.LinkedList;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CTreeNode
{
   /**
    * Sole key for equals and hashCode; two nodes with the same id are equal even when their names
    * or styling differ.
    */
   private final String             mId;
   private final CEventIcon         mEventIcon;
   /**
    * Changed only through setParent, linkChild or removeChild; addChild leaves it untouched.
    */
   private       CTreeNode          mParent;
   private final LinkedList<CTreeNode>
                                    mChildren = new LinkedList<>();
   private final CSwingNode         mSwingNode;
   private       String             mName;
   private       ImageIcon          mIcon;
   private       Color              mBackground;
   private       Color              mForeground;
   private       Border             mBorder;
   private       Font               mFont;
   private       String             mTooltip  = "";


   /**
    * Copies id, text and icon through the other constructor, then converts each styling value the
    * event supplies; any that are absent stay null, and a missing tooltip becomes an empty string.
    */
   CTreeNode(@NotNull CEventTreeNode aNode)
   {
      this(aNode.getId(), aNode.getDisplayedText(), aNode.getIcon());
      CEventColor background = aNode.getBackground();
      if (background != null)
      {
         mBackground = background.createColor();
      }
      CEventColor foreground = aNode.getForeground();
      if (foreground != null)
      {
         mForeground = foreground.createColor();
      }
      IBorder border = aNode.getBorder();
      if (border != null)
      {
         mBorder = border.createBorder();
      }
      CEventFont font = aNode.getFont();
      if (font != null)
      {
         mFont = font.createFont();
      }
      String tooltip = aNode.getTooltip();
      mTooltip = tooltip == null ? "" : tooltip;
   }

   public CTreeNode(
         @NotNull String aId, @Nullable String aName,
         @Nullable CEventIcon aEventIcon
   )
   {
      mId        = aId;
      // A name that CUtilString.isValid rejects falls back to the id, so a node with id "n1" and
      // no usable name is shown as "n1".
      mName      = CUtilString.isValid(aName) ? aName : mId;
      mEventIcon = aEventIcon;
      if (mEventIcon != null)
      {
         // mIcon is only assigned here, so the node keeps the icon created at construction.
         mIcon = mEventIcon.createIcon(getClass());
      }
      mParent    = null;
      mSwingNode = new CSwingNode(this);
   }

   @NotNull
   CSwingNode getSwingNode()
   {
      return mSwingNode;
   }

   /**
    * Linear scan of the direct children only, comparing ids; grandchildren are not searched.
    */
   boolean contains(@NotNull String aChildId)
   {
      for (CTreeNode child : children())
      {
         if (child.getId().equals(aChildId))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * LinkedList.contains goes through equals, so this matches any child with the same id, not only
    * the same instance.
    */
   boolean contains(@NotNull CTreeNode aChild)
   {
      return mChildren.contains(aChild);
   }

   @SuppressWarnings("WeakerAccess")
   @NotNull
   public String getId()
   {
      return mId;
   }

   @SuppressWarnings("WeakerAccess")
   @Nullable
   public String getName()
   {
      return mName;
   }

   void setName(@NotNull String aName)
   {
      mName = aName;
   }

   @SuppressWarnings("WeakerAccess")
   @Nullable
   public ImageIcon getIcon()
   {
      return mIcon;
   }

   @SuppressWarnings("WeakerAccess")
   @Nullable
   public CEventIcon getIconEvent()
   {
      return mEventIcon;
   }

   @SuppressWarnings("WeakerAccess")
   @Nullable
   public CTreeNode getParent()
   {
      return mParent;
   }

   @SuppressWarnings("WeakerAccess")
   public void setParent(@Nullable CTreeNode aParent)
   {
      mParent = aParent;
   }

   /**
    * Appends without setting the child's parent; CTreeOfNodes.add and the converter call setParent
    * themselves, while linkChild does both steps.
    */
   @SuppressWarnings("WeakerAccess")
   public void addChild(@NotNull CTreeNode aNode)
   {
      mChildren.add(aNode);
   }

   @SuppressWarnings("unused")
   public void linkChild(@NotNull CTreeNode aNode)
   {
      mChildren.add(aNode);
      aNode.setParent(this);
   }

   /**
    * Removes the first child equal by id, and clears aNode's parent even when no child matched.
    */
   @SuppressWarnings("WeakerAccess")
   public void removeChild(@NotNull CTreeNode aNode)
   {
      mChildren.remove(aNode);
      aNode.setParent(null);
   }

   /**
    * Returns the live list rather than a copy; CTreeOfNodes inserts into it directly at a given
    * index.
    */
   @SuppressWarnings({"WeakerAccess", "unused"})
   @NotNull
   public LinkedList<CTreeNode> children()
   {
      return mChildren;
   }

   @Override
   public boolean equals(Object aO)
   {
      if (this == aO)
      {
         return true;
      }
      if (aO == null || getClass() != aO.getClass())
      {
         return false;
      }
      CTreeNode that = (CTreeNode) aO;
      return Objects.equals(mId, that.mId);
   }

   @Override
   public int hashCode()
   {
      return Objects.hash(mId);
   }

   @SuppressWarnings({"WeakerAccess", "unused"})
   @Override
   public String toString()
   {
      return mName;
   }

   @SuppressWarnings("WeakerAccess")
   Color getBackground()
   {
      return mBackground;
   }

   void setBackground(Color aBackground)
   {
      mBackground = aBackground;
   }

   Color getForeground()
   {
      return mForeground;
   }

   Border getBorder()
   {
      return mBorder;
   }

   Font getFont()
   {
      return mFont;
   }

   @SuppressWarnings("WeakerAccess")
   @NotNull
   String getTooltip()
   {
      return mTooltip;
   }

   /**
    * Wraps the path the Swing node reports, so it follows the Swing structure rather than the
    * mParent chain.
    */
   @SuppressWarnings("WeakerAccess")
   @NotNull
   TreePath getTreePath()
   {
      return new TreePath(mSwingNode.getPath());
   }
}
