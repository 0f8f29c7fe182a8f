/*
 * A message target for one remote-skin session on the server side. It keeps the server widgets it
 * owns and queues widget commands (create, mount, unmount, global properties) in a JSON command
 * sender. sendUpdate sends that batch to the client context, then installs a fresh sender in both
 * itself and the widget API. Incoming attribute notifications arrive as a message record, are
 * parsed into attribute entries, and go to the matching registered widget, or to the widget API
 * when no widget is registered under that id. The client context link is set at construction or by
 * the startContext callback, and is cleared by stopContext.
 */
package de.renmevio.nyssr.impl.remoteskin.server.context;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.model.CModelConstants;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.command.CAttributeEntry;
import de.renmevio.nyssr.remoteskin.model.command.CListOfAttributes;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandParser;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandSender;
import de.renmevio.nyssr.remoteskin.model.events.CEventCreateWidget;
import de.renmevio.nyssr.remoteskin.model.events.CEventGlobalProperties;
import de.renmevio.nyssr.remoteskin.model.events.CEventMountWidgetSet;
import de.renmevio.nyssr.remoteskin.model.events.CEventUnmountWidget;
import de.renmevio.nyssr.remoteskin.model.records.CRecordRemoteSkinApplyAttributes;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextListener;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IWidgetSetMountedListener;
import de.renmevio.nyssr.remoteskin.server.widgets.CMessageBox;
import de.renmevio.nyssr.remoteskin.server.widgets.CServerWidget;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CRemoteSkinServerContext extends CTarget implements IRemoteSkinServerContext
{
   private   static final ILogger                      LOG=CLoggerFactory.getLogger(CRemoteSkinServerContext.class);
   /**
    * Final and set only to null in the constructor, so sendUpdate and mountWidgetSet fall back to
    * this target as sender and to its own address.
    */
   private   final      ITarget                        mSenderTarget;
   private   final      IDependencies                  mDependencies;
   /**
    * Keyed by widget id; adding a widget whose id is already present replaces the earlier entry.
    */
   private   final      Map<CWidgetId,CServerWidget>   mWidgets=new HashMap<>();
   private   final      CWidgetApi                     mWidgetApi;

   /**
    * Not final because sendUpdate replaces it after each send; mWidgetApi must always hold the
    * same instance.
    */
   private   IJsonCommandSender                        mSender;
   private   IRemoteSkinClientContext                  mClientContext;

   CRemoteSkinServerContext(@NotNull IDependencies aDependencies,@Nullable IRemoteSkinClientContext aClientContext)
   {
      super();
      mDependencies=aDependencies;
      mClientContext=aClientContext;
      mSenderTarget  =null;
      // The sender is created before the widget API so that both start out sharing one sender.
      mSender=mDependencies.getJsonCommandFactory().createSender();
      mWidgetApi=new CWidgetApi(mSender);

      addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
      addMessageHandler(CRecordRemoteSkinApplyAttributes.ID, this::asyncApplyAttributes);
   }

   public CRemoteSkinServerContext(IDependencies aDependencies)
   {
      this(aDependencies,null);
   }

   /// @brief Startup Message
   private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
   {
      // Answers to this record are not handled here, and returning false reports the envelope as
      // not processed.
      if (aEnvelope.isAnswer()==true) {
         return false; // unknown
      }
      aEnvelope.setResultSuccess();
      return true;
   }

   private boolean asyncApplyAttributes(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
   {
      if (aEnvelope.isAnswer()==true) {
         return false; // unknown
      }
      applyNotification(aRecord);
      aEnvelope.setResultSuccess();
      return true;
   }

   /// @implement IRemoteSkinServerContext
   ///@{
   @Override
   public void sendUpdate()
   {
      // Nothing queued means no message is sent and the current sender is kept.
      if (mSender.isEmpty()==true) {
         return;
      }
      // The queued commands stay in the current sender, so a later call with a client context set
      // still delivers them.
      if (mClientContext==null) {
         LOG.error("Can't send mMessage to RemoteSkin. ClientContext is null.");
         return;
      }
      mSender.send(mClientContext.getTargetAddress(),mSenderTarget==null ? this : mSenderTarget);
      // A new sender is installed after sending so the delivered batch is not sent again. The
      // widget API gets the same instance, otherwise its commands would land in the discarded
      // sender.
      mSender=mDependencies.getJsonCommandFactory().createSender();
      mWidgetApi.setSender(mSender);
   }

   @NotNull
   public IJsonCommandSender getSender()
   {
      return mSender;
   }

   /**
    * Registers the widget under its own id and binds it to this context, returning the argument so
    * callers can chain.
    */
   public <T extends CServerWidget> T addWidget(@NotNull T aWidget)
   {
      mWidgets.put(aWidget.getWidgetId(),aWidget);
      aWidget.setServerContext(this);
      return aWidget;
   }

   public void removeWidget(@NotNull CWidgetId aWidgetId)
   {
      // An unknown id is a no-op; a removed widget is unbound from this context.
      CServerWidget removed=mWidgets.remove(aWidgetId);
      if (removed!=null) {
         removed.setServerContext(null);
      }
   }

   @Override
   public void applyNotification(@NotNull CRecord aRecord) throws CException
   {
      // A record without JSON yields null here and is ignored.
      String json=CRecordRemoteSkinApplyAttributes.getJson(aRecord,null);
      if (json!=null) {
         IJsonCommandParser parser=mDependencies.getJsonCommandFactory().createParser();
         CListOfAttributes attributes=parser.parse(json);
         List<CAttributeEntry> all=attributes.getAll();
         // Each entry is routed by widget id: for entries on ids A (registered) and B (not
         // registered), A goes to its widget's applyNotification and B goes to the widget API.
         for (CAttributeEntry e : all) {
            CWidgetId widgetId=e.getWidgetId();
            String key=e.getKey();
            Object value=e.getValue();
            CServerWidget widget=mWidgets.get(widgetId);
            if (widget==null) {
               mWidgetApi.applyWidgetNotification(widgetId,key,value);
            }else{
               applyWidgetNotification(widgetId,key,value,widget);
            }
         }
      }
   }

   private void applyWidgetNotification(CWidgetId aWidgetId,String aKey,Object aValue,CServerWidget aWidget)
   {
      // Exceptions from one widget are logged and swallowed, so the remaining entries in the batch
      // are still applied.
      try {
         aWidget.applyNotification(aKey,aValue);
      } catch (Exception aE) {
         LOG.error(aE,"Error applying notification {} to {}",aKey,aWidgetId);
      }
   }

   /**
    * Registers the box locally and queues a createwidget command; the client only sees it after
    * the next sendUpdate.
    */
   public CMessageBox createMessageBox(@NotNull CWidgetSetId aWidgetSetId, @NotNull String aName)
   {
      CMessageBox mb=new CMessageBox(aWidgetSetId,aName);
      addWidget(mb);
      CEventCreateWidget event=new CEventCreateWidget(EWidgetTypes.MessageBox.name(),mb.getWidgetId(),null,null);
      Object jo=event.toJson();
      mSender.addAttribute(CModelConstants.CONTEXT_WIDGET_ID,"createwidget",jo);
      return mb;
   }

   public void deactivate() throws Exception
   {
      // Asks the connector to stop without a listener; when no client context is set, only the
      // widget API is deactivated.
      stopContext(null);
      mWidgetApi.deactivate();
   }


   @Override
   public void unmountWidget(@NotNull CWidgetId aWidgetId)
   {
      // Ids that are not valid are skipped silently, so nothing is queued for them.
      if (aWidgetId.isValid()) {
         CEventUnmountWidget ev=new CEventUnmountWidget(aWidgetId,0);
         Object jo=ev.toJson();
         mSender.addAttribute(CModelConstants.CONTEXT_WIDGET_ID,"unmount",jo);
      }
   }

   ///@}


   /// @implement IRemoteSkinServerContext
   ///@{
   public void startContext(@NotNull IId aContextId, @NotNull CNodeAddress aNode, @NotNull String aPlatformType, @Nullable IRemoteSkinServerContextListener aListener) throws CException
   {
      mDependencies.getRemoteSkinConnector().startContext(aContextId,aNode,aPlatformType,(aEntry,aResultCode,aResultText)->{
         // Any non-zero result code clears the client context, even one set earlier. The listener
         // is told the result either way.
         mClientContext=aResultCode==0 ? aEntry : null;
         if (aListener!=null) {
            aListener.notify(aEntry,aResultCode,aResultText);
         }
      });
   }

   public void stopContext(@Nullable IRemoteSkinServerContextListener aListener) throws CException
   {
      // Without a client context no request is made and the listener is never notified.
      if (mClientContext != null) {
         mDependencies.getRemoteSkinConnector().stopContext(mClientContext.getId(), (aEntry, aResultCode, aResultText) -> {
            mClientContext=null;
            if (aListener != null) {
               aListener.notify(aEntry, aResultCode, aResultText);
            }
         });
      }
   }

   @Override
   public void pushWidgetSets(@NotNull List<String> aJson, @Nullable IRemoteSkinServerContextListener aListener) throws CException
   {
      // As with stopContext, no client context means no push and no listener call.
      if (mClientContext!=null) {
         mDependencies.getRemoteSkinConnector().pushWidgetSets(mClientContext.getId(),aJson,aListener);
      }
   }

   @Override
   public void mountWidgetSet(@NotNull CWidgetSetId aWidgetSetId, @Nullable CWidgetId aParent, @Nullable String aWidgetNameToShow, @Nullable IWidgetSetMountedListener aListener)
   {
      CTargetAddress address = mSenderTarget==null ? getAddress() : mSenderTarget.getAddress();
      // A transaction id is drawn only when a listener is given. The listener is registered with
      // the widget API under that id before the command is queued, so a reply can find it.
      UUID transactionId = aListener==null ? null : CUtilUuid.random();
      CEventMountWidgetSet event = new CEventMountWidgetSet(aWidgetSetId, address,aParent,aWidgetNameToShow,transactionId);
      if (transactionId!=null) {
         mWidgetApi.addListener(transactionId,aListener);
      }
      Object jo = event.toJson();
      mSender.addAttribute(CModelConstants.CONTEXT_WIDGET_ID,"mount",jo);
   }

   public void sendGlobalProperties(@NotNull String aJson)
   {
      // Queued like the other commands and sent on the next sendUpdate.
      CEventGlobalProperties event=new CEventGlobalProperties(aJson);
      Object jo=event.toJson();
      mSender.addAttribute(CModelConstants.CONTEXT_WIDGET_ID,"globalproperties",jo);
   }

   @Nullable
   public IRemoteSkinClientContext getClientContext()
   {
      return mClientContext;
   }

   @NotNull
   @Override
   public IWidgetApi getWidgetApi()
   {
      return mWidgetApi;
   }
///@}
}
