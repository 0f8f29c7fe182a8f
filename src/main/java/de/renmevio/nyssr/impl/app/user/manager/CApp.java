/*
 * Runs one UserManager instance as a message target and also serves as the local context shared
 * with its helpers. start stores the application context and registers the app in the namespace's
 * target registry. When a start-target record arrives, the app reads the configured remote skin
 * address and, if one is present, starts a Swing client context through a new server context. On a
 * successful start callback it keeps the client context, pushes the widget set JSON and registers
 * a CMainTarget, which drives the UI from then on. stop tears these down in reverse order and
 * deregisters the app.
 */
package de.renmevio.nyssr.impl.app.user.manager;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.app.IApplication;
import de.renmevio.nyssr.app.IApplicationContext;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.model.EPlatformType;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see IApplication
 *
 */
public class CApp extends CTarget implements IApplication, ILocalAppContext {
  private static final ILogger LOG = CLoggerFactory.getLogger("app.user.manager");
  /**
   * Resource paths of every widget set pushed to the client; CWidgetSet_800.JSON is the only
   * entry.
   */
  private static final String[] JSON = { CWidgetSet_800.JSON };
  
  private final @NotNull  IDependencies             mDependencies;
  /**
   * A random UUID makes the context id distinct for each app instance, for example "UserManager_"
   * followed by a fresh UUID.
   */
  private final @NotNull  IId                       mContextId   = CIdFactory.fromObject("UserManager_" + UUID.randomUUID());
  private                 IApplicationContext       mApplicationContext;
  private                 IRemoteSkinServerContext  mServerContext;
  private                 IRemoteSkinClientContext  mClientContext;
  private                 CMainTarget               mMainTarget;
  /**
   * Set by CMainTarget once the message panel dialog has opened; null before that.
   */
  private                 CMessagePanelHolder       mMessagePanel;
  
  public CApp(final @NotNull IDependencies aDependencies) {
    mDependencies = aDependencies;
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
  }
  
  @Override
  public CMessagePanelHolder getMessagePanel() {
    return mMessagePanel;
  }

  @Override
  public void setMessagePanel(final CMessagePanelHolder aMessagePanel) {
    mMessagePanel = aMessagePanel;
  }

  /**
   * Relies on start having set mApplicationContext. Without a valid remoteskin.address property or
   * a namespace nothing is started, yet the record is still answered with success, so the app runs
   * without any UI.
   */
  private boolean asyncStartTarget(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
    final CStringProperties properties = mApplicationContext.getProperties();
    final String remoteSkinAddress     = properties.get("remoteskin.address");
    final INamespace ns = mApplicationContext.getNamespace();
    if (   CUtilString.isValid(remoteSkinAddress)
        && ns != null) {
      final CNodeAddress remoteSkinClient = CNodeAddress.fromString(remoteSkinAddress);
      mServerContext = mDependencies.getServerContextFactory().createContext(ns.getNID());
      // The start runs asynchronously; its outcome arrives in notifyClientContextStarted.
      mServerContext.startContext(mContextId, remoteSkinClient, EPlatformType.SWING.name(), this::notifyClientContextStarted);
    }
    
    aEnvelope.setResultSuccess();
    return true;
  }
  
  private void notifyClientContextStarted(final @NotNull IRemoteSkinClientContext aRemoteSkinClientContext, 
                                          final int                               aResultCode, 
                                          final @Nullable String                  aResultText) throws CException {
    // On any other result code nothing is stored and no main target is created, so stop skips it.
    if (aResultCode == CResultCode.SUCCESS) {
      mClientContext = aRemoteSkinClientContext;
      // Widget sets are pushed before the main target is created, because that target mounts
      // widget set 800 once it is started.
      sendJsonFiles();
      mMainTarget = new CMainTarget(this);
      getTargetRegistry().registerTarget(mMainTarget);
    }
  }

  
  /**
   * @see CTarget#getDescription()
   */
  @NotNull
  public IApplicationDescription getDescription() {
    return CConstants.mDesc;
  }
  
  /**
   * @see IApplication#getInstanceId()
   */
  @NotNull
  public UUID getInstanceId() {
    // Valid only after start has stored the application context.
    return mApplicationContext.getInstanceId();
  }

  /**
   * @see IApplication#notifyStopped()
   */
  @Override
  public void notifyStopped() {
    // nothing to do here
  }

  /**
   * @see IApplication#pause()
   */
  public void pause() {
    // nothing to do here
  }

  /**
   * @see IApplication#requestStop()
   */
  @Override
  public boolean requestStop() {
    // Always agrees, so a factory's stopSafely always goes on to stop this app.
    return true;
  }

  /**
   * @see IApplication#resume()
   */
  public void resume() {
    // nothing to do here
  }

  /**
   * @see IApplication#start(IApplicationContext)
   */
  public void start(final @NotNull IApplicationContext aContext) throws Exception {
    mApplicationContext = aContext;
    final INamespace namespace = mApplicationContext.getNamespace();
        
    // A missing namespace throws here, before the app is registered anywhere.
    CUtilCheck.checkNotNull(namespace, "Namespace missing");
    namespace.getTargetRegistry().registerTarget(this);
  }

  /**
   * @see IApplication#stop()
   */
  @Override
  public void stop() throws CException {
    // The main target is deactivated first, while the server context it uses is still running.
    if (mMainTarget != null) {
      mMainTarget.deactivate();
      mMainTarget = null;
    }
    // no server context exists if no remote skin address was configured
    if (mServerContext != null) {
      mServerContext.stopContext(null);
    }
    // Finally removes the app itself from the target registry.
    deregisterTarget();
  }

  @Override
  public IApplicationContext getApplicationContext() {
    return mApplicationContext;
  }

  @Override
  public IDependencies getDependencies() {
    return mDependencies;
  }

  @Override
  public IRemoteSkinClientContext getClientContext() {
    return mClientContext;
  }

  @Override
  public IRemoteSkinServerContext getServerContext() {
    return mServerContext;
  }
  
  /**
   * Loads each path in JSON through the widget set loader, passing the app's runtime class, and
   * pushes all texts to the server context in one call.
   */
  private void sendJsonFiles() throws CException {
    final IWidgetSetLoader    loader = mDependencies.getWidgetSetLoader();
    final List<String>        jsonList = new ArrayList<>();
    final Class<? extends CApp>  c = getClass();
    for (final String json : JSON) {
      final String widgetSetJson = loader.loadJson(c, json);
      jsonList.add(widgetSetJson);
    }
    mServerContext.pushWidgetSets(jsonList, null);
  }
}
