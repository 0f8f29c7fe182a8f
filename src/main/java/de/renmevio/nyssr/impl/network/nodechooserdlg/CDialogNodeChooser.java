/*
 * Lets a user pick one reachable node in a dialog and tells the requesting owner target the
 * outcome by a network notification. showDialog snapshots the router's reachable nodes and opens a
 * CDialog on the Swing event thread. The dialog and this class talk only through a signal
 * dispatcher created in activate: the dialog emits a chosen or cancelled signal, incomingSignal
 * turns either into a notification, and abort sends a cancel signal to the owner's dialog.
 * activate must run before any other call, since it sets every field.
 */
package de.renmevio.nyssr.impl.network.nodechooserdlg;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.network.nodechooserdlg.IDialogNodeChooser;
import de.renmevio.nyssr.network.nodechooserdlg.records.CRecordNetworkNotifyNodeChosen;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfo;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.signal.properties.IPropertySignal;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcher;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcherFactory;
import de.renmevio.nyssr.signal.properties.IPropertySignalListener;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Collection;
import java.util.UUID;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

final class CDialogNodeChooser implements IDialogNodeChooser, IPropertySignalListener, IService {

  /** The logger instance. */
  private static final ILogger LOG = CLoggerFactory.getLogger(CDialogNodeChooser.class);

  // fields
  private IPropertySignalDispatcher mSignalDispatcher;
  private IMessageSender            mSender;
  private IRouter                   mRouter;
  
  // constructor
  public CDialogNodeChooser() {
    // nothing to do here
  }

  /**
   * Static so the package starter can declare these before an instance exists; activate looks up
   * exactly these three services.
   */
  public static void getDependencies(IServiceDependencyList aDependencyList) {
    aDependencyList.add(IMessageSender.class);
    aDependencyList.add(IPropertySignalDispatcherFactory.class);
    aDependencyList.add(IRouter.class);
  }
  
  // virtual IDialogNodeChooser methods
  @Override
  public void abort(CTargetAddress aOwner) {
    // Each open CDialog hears this, closes only if its owner matches, and then emits
    // SIGNAL_CANCELLED, so the owner is still notified through incomingSignal.
    IPropertySignal signal = mSignalDispatcher.createSignal(
        CSignalsNodeChooserDialog.SIGNAL_CANCEL);
    signal.set(CSignalsNodeChooserDialog.KEY_OWNER_ADDRESS, aOwner);
    mSignalDispatcher.signal(signal);
  }

  @Override
  public void activate(@NotNull IServiceRegistry aServiceRegistry) {
    // store services in local fields
    mSender = aServiceRegistry.getService(IMessageSender.class);
    mRouter = aServiceRegistry.getService(IRouter.class);

    // create propertysignaldispatcher for event handling
    IPropertySignalDispatcherFactory fac = 
        aServiceRegistry.getService(IPropertySignalDispatcherFactory.class);
    assert fac != null;
    // Every dialog opened later shares this one dispatcher, which is how dialogs and this listener
    // reach each other.
    mSignalDispatcher = fac.createPropertySignalDispatcher(this.getClass().getSimpleName());
    // Only the dialogs' outcome signals are heard here; SIGNAL_CANCEL travels the other way, from
    // abort to the dialogs.
    mSignalDispatcher.addListener(CSignalsNodeChooserDialog.SIGNAL_CANCELLED, this, false);
    mSignalDispatcher.addListener(CSignalsNodeChooserDialog.SIGNAL_NODE_CHOOSED, this, false);
    
    // register to service registry
    aServiceRegistry.registerService(IDialogNodeChooser.class, this);
  }

  @Override
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
    // deregister from service registry
    aServiceRegistry.deregisterService(this);
  }

  // virtual IPropertySignalListener methods
  @Override
  public void incomingSignal(IPropertySignal aSignal) {
    UUID id = aSignal.getSignalID();
    // A cancel becomes a notification with a null node, so cancel and choice differ to the owner
    // only in whether a node is set.
    if(CSignalsNodeChooserDialog.SIGNAL_CANCELLED.equals(id)) {
      CTargetAddress owner = aSignal.getTargetAddress(
          CSignalsNodeChooserDialog.KEY_OWNER_ADDRESS, null);
      // inform owner about canceling
      informOwner(owner, null);
    }
    else if(CSignalsNodeChooserDialog.SIGNAL_NODE_CHOOSED.equals(id)) {
      // A missing key yields null, which then produces the same notification as a cancel.
      CNodeAddress node = aSignal.getNodeAddress(
          CSignalsNodeChooserDialog.KEY_NODE_ID, null);
      CTargetAddress owner = aSignal.getTargetAddress(
          CSignalsNodeChooserDialog.KEY_OWNER_ADDRESS, null);
      LOG.info("Node chosen: {}", node);
      informOwner(owner, node);
    }
  }

  
  // private methods

  private void informOwner(CTargetAddress aOwner, CNodeAddress aNode) {
    try {
      // The notification goes to the owner alone; the sender is the router target in the transport
      // namespace with an empty node id, as this class has no target address of its own.
      CEnvelope env = CEnvelope.forSingleTarget(aOwner);
      // use the router in the transport namespace as sender
      env.setSender(new CTargetAddress(CWellKnownTID.ROUTER, CWellKnownNID.TRANSPORT, CNodeId.EMPTY));
      CRecord rec = CRecordNetworkNotifyNodeChosen.create();
      CRecordNetworkNotifyNodeChosen.setNode(rec, aNode);
      mSender.sendNotification(env, rec);
    } 
    catch(CException ex) {
      // A CException from sending is logged and not rethrown, so it does not reach the signal
      // dispatcher.
      LOG.error(ex, "Exception during sending the chosen node ID.");
    }
  }

  // IDialogNodeChooser methods
  
  @Override
  public void showDialog(Dialog aParent, String aTitle, boolean aModal, CTargetAddress aOwner) {
    // Nodes are read now on the calling thread, while the dialog is built later on the Swing event
    // thread and shows itself in its constructor, so this returns before the dialog appears, even
    // when modal.
    Collection<CNodeInfo> nodes = mRouter.getReachableNodes();
    SwingUtilities.invokeLater(()->new CDialog(nodes, aParent, aTitle, aModal, mSignalDispatcher, aOwner));
  }

  @Override
  public void showDialog(Frame aParent, String aTitle, boolean aModal, CTargetAddress aOwner) {
    // Same as the Dialog overload; only the parent type passed to CDialog differs.
    Collection<CNodeInfo> nodes = mRouter.getReachableNodes();
    SwingUtilities.invokeLater(()->new CDialog(nodes, aParent, aTitle, aModal, mSignalDispatcher, aOwner));
  }

  @Override
  public void showDialog(Window aParent, String aTitle, boolean aModal, CTargetAddress aOwner) {
    Collection<CNodeInfo> nodes = mRouter.getReachableNodes();
    SwingUtilities.invokeLater(()->new CDialog(nodes, aParent, aTitle, aModal, mSignalDispatcher, aOwner));
  }
}
