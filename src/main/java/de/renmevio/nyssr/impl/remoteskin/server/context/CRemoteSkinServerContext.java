/*
 * Server-side target that queues widget commands for a remote skin client in a JSON command sender
 * and ships them to the client as one batch on request. Commands queued by the widget-creating,
 * mounting, unmounting and global-property methods collect in the current sender. sendUpdate sends
 * that batch and then swaps in a fresh sender that it also hands to the widget API. Incoming
 * apply-attributes records are parsed into attribute entries and routed by widget id to registered
 * server widgets, or to the widget API for unknown ids. The client context comes from the
 * constructor or from connector callbacks. While it is null, sendUpdate keeps the queued commands
 * and only logs an error.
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
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinServerContextListener;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IWidgetSetMountedListener;
import de.renmevio.nyssr.remoteskin.server.widgets.CMessageBox;
import de.renmevio.nyssr.remoteskin.server.widgets.CServerWidget;
import de.renmevio.nyssr.result.CResultCode;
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

class CRemoteSkinServerContext extends CTarget implements IRemoteSkinServerContext {

   private static final ILogger LOG = CLoggerFactory.getLogger(CRemoteSkinServerContext.class);

   /**
    * Final and set to null by the only assigning constructor, so sendUpdate and mountWidgetSet
    * always fall back to this context itself.
    */
   private final ITarget                     mSenderTarget;
   private final IDependencies               mDependencies;
   /**
    * Widgets added through addWidget, keyed by widget id; applyNotification looks up each incoming
    * attribute entry here.
    */
   private final Map<CWidgetId, CServerWidget> mWidgets = new HashMap<>();
   private final CWidgetApi                  mWidgetApi;

   /**
    * Holds the batch being filled; it is replaced after each send, and the widget API must be
    * given each new instance.
    */
   private IJsonCommandSender       mSender;
   private IRemoteSkinClientContext mClientContext;

   /**
    * Creates the first sender and shares it with the widget API, then registers the start-target
    * and apply-attributes handlers; the client context may be null here.
    */
   CRemoteSkinServerContext(@NotNull IDependencies aDependencies, @Nullable IRemoteSkinClientContext aClientContext) {
      mDependencies  = aDependencies;
      mClientContext = aClientContext;
      mSenderTarget  = null;
      mSender        = mDependencies.getJsonCommandFactory().createSender();
      mWidgetApi     = new CWidgetApi(mSender);
      addMessageHandler(CRecordStartTarget.ID,              this::asyncStartTarget);
      addMessageHandler(CRecordRemoteSkinApplyAttributes.ID, this::asyncApplyAttributes);
   }

   public CRemoteSkinServerContext(IDependencies aDependencies) {
      this(aDependencies, null);
   }

   /**
    * Returns false for answer envelopes; a request is simply acknowledged with success.
    */
   private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
      if( aEnvelope.isAnswer() ) {
         return false;
      }
      aEnvelope.setResultSuccess(); // just ack
      return true;
   }

   /**
    * applyNotification runs before the success result is set, so a CException from parsing
    * propagates instead of being acknowledged.
    */
   private boolean asyncApplyAttributes(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
      if( aEnvelope.isAnswer() ) {
         return false;
      }
      applyNotification(aRecord);
      aEnvelope.setResultSuccess();
      return true;
   }

   @Override
   public void sendUpdate() {
      // An empty sender means nothing is sent and the current sender is kept.
      if( !mSender.isEmpty() ) {
         if( mClientContext == null ) {
            LOG.error("Can't send mMessage to RemoteSkin. ClientContext is null.");
            return;
         }
         // Sent as coming from the sender target if one exists, otherwise from this context.
         mSender.send(mClientContext.getTargetAddress(), mSenderTarget == null ? this : mSenderTarget);
         // A new batch starts here; without setSender the widget API would keep adding to the
         // batch already sent.
         mSender = mDependencies.getJsonCommandFactory().createSender();
         mWidgetApi.setSender(mSender);
      }
   }

   @Override
   public @NotNull IJsonCommandSender getSender() {
      return mSender;
   }

   @Override
   public <T extends CServerWidget> T addWidget(@NotNull T aWidget) {
      // The widget gets this context as its server context; the same instance is returned so
      // creation and registration fit in one expression.
      mWidgets.put(aWidget.getWidgetId(), aWidget);
      aWidget.setServerContext(this);
      return aWidget;
   }

   @Override
   public void removeWidget(@NotNull CWidgetId aWidgetId) {
      // Unknown ids are ignored; a removed widget is detached by clearing its server context.
      CServerWidget removed = mWidgets.remove(aWidgetId);
      if( removed != null ) {
         removed.setServerContext(null);
      }
   }

   @Override
   public void applyNotification(@NotNull CRecord aRecord) throws CException {
      String json = CRecordRemoteSkinApplyAttributes.getJson(aRecord, null);
      // If the record holds no JSON, nothing is applied.
      if( json != null ) {
         IJsonCommandParser parser = mDependencies.getJsonCommandFactory().createParser();
         CListOfAttributes attributes = parser.parse(json);
         List<CAttributeEntry> all = attributes.getAll();
         for( CAttributeEntry e : all ) {
            CWidgetId widgetId = e.getWidgetId();
            String key = e.getKey(); Object value = e.getValue();
            CServerWidget widget = mWidgets.get(widgetId);
            // Entries whose id has no registered server widget go to the widget API instead of
            // being dropped.
            if( widget == null ) {
               mWidgetApi.applyWidgetNotification(widgetId, key, value);
               continue;
            }
            applyWidgetNotification(widgetId, key, value, widget);
         }
      }
   }

   /**
    * Exceptions from one widget are logged and swallowed so that the remaining entries of the same
    * batch are still applied.
    */
   private void applyWidgetNotification(CWidgetId aWidgetId, String aKey, Object aValue, CServerWidget aWidget) {
      try {
         aWidget.applyNotification(aKey, aValue);
      } catch (Exception aE) {
         LOG.error(aE, "Error applying notification {} to {}", aKey, aWidgetId);
      }
   }

   @Override
   public CMessageBox createMessageBox(@NotNull CWidgetSetId aWidgetSetId, @NotNull String aName) {
      // The box is registered locally before its create command is queued, so it is already in the
      // widget map when notifications for its id arrive.
      CMessageBox mb = new CMessageBox(aWidgetSetId, aName);
      addWidget(mb);
      CEventCreateWidget event = new CEventCreateWidget(EWidgetTypes.MessageBox.name(), mb.getWidgetId(), null, null);
      Object jo = event.toJson();
      mSender.addAttribute(CModelConstants.CONTEXT_WIDGET_ID, "createwidget", jo);
      return mb;
   }

   @Override
   public void deactivate() throws Exception {
      // Stops the client context before deactivating the widget API; stopContext does nothing when
      // no client context is set.
      stopContext(null);
      mWidgetApi.deactivate();
   }

   @Override
   public void unmountWidget(@NotNull CWidgetId aWidgetId) {
      // Invalid ids queue no unmount command.
      if( aWidgetId.isValid() ) {
         CEventUnmountWidget ev = new CEventUnmountWidget(aWidgetId, 0);
         Object jo = ev.toJson();
         mSender.addAttribute(CModelConstants.CONTEXT_WIDGET_ID, "unmount", jo);
      }
   }

   @Override
   public void startContext(@NotNull IId aContextId, @NotNull CNodeAddress aNode, @NotNull String aPlatformType,
                              @Nullable IRemoteSkinServerContextListener aListener) throws CException {
      // The client context is assigned only in the connector callback. A success result stores the
      // entry, any other result code clears it, and the listener is notified afterwards in both
      // cases.
      mDependencies.getRemoteSkinConnector().startContext(aContextId, aNode, aPlatformType,
         (aEntry, aResultCode, aResultText) -> {
            mClientContext = aResultCode == CResultCode.SUCCESS ? aEntry : null;
            if( aListener != null ) {
               aListener.notify(aEntry, aResultCode, aResultText);
            }
         }
      );
   }

   @Override
   public void stopContext(@Nullable IRemoteSkinServerContextListener aListener) throws CException {
      // Without a client context, nothing is stopped and the listener is never called.
      if( mClientContext != null ) {
         mDependencies.getRemoteSkinConnector().stopContext(mClientContext.getId(),
            (aEntry, aResultCode, aResultText) -> {
               mClientContext = null;
               if( aListener != null ) {
                  aListener.notify(aEntry, aResultCode, aResultText);
               }
            }
         );
      }
   }

   @Override
   public void pushWidgetSets(@NotNull List<String> aJson,
                              @Nullable IRemoteSkinServerContextListener aListener) throws CException {
      // Like stopContext, this does nothing without a client context, and the listener is not
      // notified.
      if( mClientContext != null ) {
         mDependencies.getRemoteSkinConnector().pushWidgetSets(mClientContext.getId(), aJson, aListener);
      }
   }

   @Override
   public void mountWidgetSet(@NotNull CWidgetSetId aWidgetSetId, @Nullable CWidgetId aParent, @Nullable String aWidgetNameToShow,
                              @Nullable IWidgetSetMountedListener aListener) {
      CTargetAddress address = mSenderTarget == null ? getAddress() : mSenderTarget.getAddress();
      // A transaction id is created only when a listener is given. The listener is stored with the
      // widget API under that id, and without a listener the event carries a null id.
      UUID transactionId = aListener == null ? null : CUtilUuid.random();
      CEventMountWidgetSet event = new CEventMountWidgetSet(aWidgetSetId, address, aParent, aWidgetNameToShow, transactionId);
      if( transactionId != null ) {
         mWidgetApi.addListener(transactionId, aListener);
      }
      Object jo = event.toJson();
      mSender.addAttribute(CModelConstants.CONTEXT_WIDGET_ID, "mount", jo);
   }

   @Override
   public void sendGlobalProperties(@NotNull String aJson) {
      CEventGlobalProperties event = new CEventGlobalProperties(aJson);
      Object jo = event.toJson();
      mSender.addAttribute(CModelConstants.CONTEXT_WIDGET_ID, "globalproperties", jo);
   }

   @Override
   public @Nullable IRemoteSkinClientContext getClientContext() {
      return mClientContext;
   }

   @Override
   public @NotNull IWidgetApi getWidgetApi() {
      return mWidgetApi;
   }
}
