/*
 * Holds the state of one node-list dialog: the node list, filter text, selected node address and
 * id of widget set 200, plus references to the dependencies, dialog DTO and owning target.
 * addNodes replaces the node list from records, and both getNodeInfo overloads search it linearly
 * and return the first match.
 */
package de.renmevio.nyssr.impl.network.node.list;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfo;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CNodeListModel
{
   /**
    * Static, so one counter is shared by all models. getNextInstance yields "1", "2", "3" and so
    * on, and the atomic increment keeps values distinct across threads.
    */
   private static final AtomicInteger mNextInstance = new AtomicInteger(0);
   private final List<CNodeInfo> mNodes = new ArrayList<>();
   private final String mJsonName;
   private final IDependencies mDependencies;
   private final CDialogDto mDialogDto;
   private final CDialogNodeListTarget mDialogTarget;
   private CNodeAddress mSelectedNodeAddress;
   /**
    * Starts empty rather than null, so getFilter returns a string before any filter is set.
    */
   private String mFilter = "";
   private CWidgetSetId mWs200;

   CNodeListModel(
      @NotNull IDependencies aDependencies,
      @NotNull CDialogNodeListTarget aDialogTarget,
      @NotNull CDialogDto aDialogDto,
      @NotNull String aJsonName)
   {
      mDependencies = aDependencies;
      mDialogTarget = aDialogTarget;
      mDialogDto = aDialogDto;
      mJsonName = aJsonName;
   }

   String getNextInstance()
   {
      return Integer.toString(mNextInstance.incrementAndGet());
   }

   CNodeAddress getSelectedNodeAddress()
   {
      return mSelectedNodeAddress;
   }

   void setSelectedNodeAddress(CNodeAddress aSelectedNodeAddress)
   {
      mSelectedNodeAddress = aSelectedNodeAddress;
   }

   String getFilter()
   {
      return mFilter;
   }

   void setFilter(String aFilter)
   {
      mFilter = aFilter;
   }

   public CWidgetSetId getWs200()
   {
      return mWs200;
   }

   public void setWs200(CWidgetSetId aWs200)
   {
      mWs200 = aWs200;
   }

   public String getJsonName()
   {
      return mJsonName;
   }

   public Collection<CNodeInfo> getNodes()
   {
      // Returns the live list itself, so callers see later clears and additions.
      return mNodes;
   }

   public void clearNodes()
   {
      mNodes.clear();
   }

   public void addNode(@NotNull CNodeInfo aNode)
   {
      mNodes.add(aNode);
   }

   /**
    * Clears, then converts each record; records for which CNodeInfo.create returns null are
    * dropped. For example, three records with one unconvertible leave two nodes, and an empty
    * array leaves the list empty.
    */
   public void addNodes(@NotNull CRecord @NotNull [] aRecords)
   {
      mNodes.clear();
      for (CRecord r : aRecords)
      {
         CNodeInfo info = CNodeInfo.create(r);
         if (info != null)
         {
            mNodes.add(info);
         }
      }
   }

   /**
    * Compares full node addresses and returns null when none matches.
    */
   public @Nullable CNodeInfo getNodeInfo(@NotNull CNodeAddress aNodeAddress)
   {
      for (CNodeInfo node : mNodes)
      {
         if (node.getNodeAddress().equals(aNodeAddress))
         {
            return node;
         }
      }
      return null;
   }

   /**
    * Matches on the node id alone, ignoring the rest of the address, so the first node with that
    * id wins.
    */
   public @Nullable CNodeInfo getNodeInfo(@NotNull CNodeId aNodeId)
   {
      for (CNodeInfo node : mNodes)
      {
         if (node.getNodeAddress().getNodeId().equals(aNodeId))
         {
            return node;
         }
      }
      return null;
   }

   public IDependencies getDependencies()
   {
      return mDependencies;
   }

   public CDialogDto getDialogDto()
   {
      return mDialogDto;
   }

   public CDialogNodeListTarget getDialogTarget()
   {
      return mDialogTarget;
   }
}
