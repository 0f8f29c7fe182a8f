/*
 * Represents one open node-list dialog on a remote-skin client. The constructor builds a
 * CNodeListModel seeded with the node records cached by the factory. On start it runs the base
 * start, then creates the UI and mounts widget set 200. Update notifications replace the model's
 * nodes and resend the list using the current filter and selection, and sendNodeId tells the
 * dialog's owner which node was picked.
 */
package de.renmevio.nyssr.impl.network.node.list;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.network.node.list.records.CRecordUpdateDialogNodeList;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfo;
import de.renmevio.nyssr.node.list.records.CRecordNodeListNodeChosen;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.dialog.CBasicDialog;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

class CDialogNodeListTarget
   extends CBasicDialog
{
   private static final ILogger LOG = CLoggerFactory.getLogger("dialog.nodelist");
   /**
    * Widget-set descriptions handed to the base class through getJsonFiles.
    */
   private static final String[] JSON = new String[]{
      "/json/200_ChooseNode.json",
      "/json/201_PopupNode.json",
      "/json/202_NodeDescription.json"};
   private final CNodeListModel mModel;
   /**
    * Null until the start record is handled; updateUi relies on it having been set.
    */
   private CNodeListUi mUi;

   public CDialogNodeListTarget(
      @NotNull IDependencies aDependencies,
      @NotNull CDialogDto aDialogDto,
      @NotNull String aJsonName,
      @NotNull CRecord[] aLocalNodes)
   {
      super(
         aDependencies.getNamespaceRegistry(),
         aDependencies.getServerContextFactory(),
         aDependencies.getWidgetSetLoader(),
         aDialogDto);

      mModel = new CNodeListModel(aDependencies, this, aDialogDto, aJsonName);
      // The array may be empty when the factory has no answer yet; an asyncUpdate call fills the
      // list later.
      mModel.addNodes(aLocalNodes);

      addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
      addMessageHandler(CRecordUpdateDialogNodeList.ID, this::asyncUpdate);
   }

   @Override
   protected String[] getJsonFiles()
   {
      return JSON;
   }

   private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
   {
      if (aEnvelope.isAnswer())
      {
         return false;
      }
      else
      {
         LOG.info("Start NodeList Target");
         // The base start runs before the UI is created and widget set 200 is mounted.
         super.startTarget(aEnvelope, aRecord);

         mUi = new CNodeListUi(mModel);
         mUi.mountWidgetSet200();

         aEnvelope.setResultSuccess();
         return true;
      }
   }

   private boolean asyncUpdate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
   {
      if (aEnvelope.isAnswer())
      {
         return false;
      }
      else
      {
         CRecord[] records = CRecordUpdateDialogNodeList.getNodes(aRecord, null);
         // addNodes clears the list first, so the update replaces the nodes rather than appending
         // to them.
         mModel.addNodes(records);
         updateUi();
         aEnvelope.setResultSuccess();
         return true;
      }
   }

   private void updateUi()
   {
      String filter = mModel.getFilter();
      CNodeAddress nodeAddress = mModel.getSelectedNodeAddress();
      // Null when no node with the selected address is in the new list.
      CNodeInfo nodeInfo = mModel.getNodeInfo(nodeAddress);

      mUi.sendListContent(filter, nodeInfo);
   }

   /**
    * Notifies the dialog owner from the DTO of the chosen node. The notification carries the
    * client context id and platform type, the id of widget set 200 held by the model, and the
    * node's address, name, description, vendor and license.
    */
   void sendNodeId(@NotNull CNodeInfo aNodeInfo)
      throws CException
   {
      CDialogDto dto = mModel.getDialogDto();
      IRemoteSkinClientContext clientContext = dto.getClientContext();
      CEnvelope env = CEnvelope.forSingleTarget(dto.getOwnerAddress());
      CRecord record = CRecordNodeListNodeChosen.create();
      CRecordNodeListNodeChosen.setContextId(record, clientContext.getId());
      CRecordNodeListNodeChosen.setPlatformType(record, clientContext.getPlatformType());
      CRecordNodeListNodeChosen.setWidgetSetId(record, mModel.getWs200());
      CRecordNodeListNodeChosen.setNodeAddress(record, aNodeInfo.getNodeAddress());
      CRecordNodeListNodeChosen.setName(record, aNodeInfo.getName());
      CRecordNodeListNodeChosen.setDescription(record, aNodeInfo.getDescription());
      CRecordNodeListNodeChosen.setVendor(record, aNodeInfo.getVendor());
      CRecordNodeListNodeChosen.setLicenseId(record, aNodeInfo.getLicense());
      sendNotification(env, record);
   }
}
