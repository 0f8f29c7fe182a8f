package de.renmevio.nyssr.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.kernel.records.CRecordDismiss;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.message.handler.registry.IMessageHandler;
import de.renmevio.nyssr.message.handler.registry.IMessageHandlerRegistry;
import de.renmevio.nyssr.message.handler.registry.IMessageHandlerRegistryFactory;
import de.renmevio.nyssr.message.logger.IMessageLogger;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.records.CRecordPing;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.timer.CTimer;
import de.renmevio.nyssr.timer.ITimerManager;
import de.renmevio.nyssr.util.dismiss.CDismissListenerSupport;
import de.renmevio.nyssr.util.timer.CTimerThreshold;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Watches other targets by pinging them and can self-destruct after a period of inactivity. Both
 * are driven by one maintenance timer that exists only while something is being watched.
 */
@SuppressWarnings("unused")
public class CTarget implements ITarget {

  private static final ILogger LOG = CLoggerFactory.getLogger(CTarget.class);

  private static final IId TIMER_MAINTENANCE = CIdFactory.fromObject("TimerMaintenance");
  /**
   * 60 * 1000 ms, so one maintenance cycle every 60 seconds.
   */
  private static final long TIMEOUT_MAINTENANCE = 60L * 1000;

  private final IMessageHandlerRegistry mMessageHandlerRegistry;

  private final Map<CTargetAddress, CTimerThreshold> mAddressesToTrack = new HashMap<>();

  private CTargetAddress mAddress = CTargetAddress.getInvalidAddress();
  private IMessageSender mMessageSender;
  private ITargetRegistry mTargetRegistry;
  private IId mQueueId = IId.INVALID;
  private CTimer mMaintenanceTimer;
  private CTimerThreshold mSelfDestruction = null;

  private int mPingCounter = 0;

  public CTarget() {
    CServiceRegistry sr = CServiceRegistry.getInstance();
    IMessageHandlerRegistryFactory factory = sr.getService(IMessageHandlerRegistryFactory.class);

    // Checked only when assertions are enabled. Otherwise a missing factory fails on the next
    // line.
    assert (factory != null);
    mMessageHandlerRegistry = factory.createMessageHandlerRegistry(this);
    // Default handlers for ping, maintenance and dismiss. Subclasses can replace them through
    // removeMessageHandler and addMessageHandler.
    addMessageHandler(CRecordPing.ID, this::asyncTargetPing);
    addMessageHandler(TIMER_MAINTENANCE, this::asyncTimerTargetMaintenance);
    addMessageHandler(CRecordDismiss.ID, this::asyncDismiss);
  }

  private boolean asyncTimerTargetMaintenance(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {

    // Acknowledges the trigger before any early return, so the timer's state is updated on every
    // path.
    if (mMaintenanceTimer != null) {
      mMaintenanceTimer.notifyTriggerOccurred();
    }
    aEnvelope.setResultSuccess();

    // Self-destruction is checked before tracked addresses. An expired self-destruction
    // deregisters the target without pinging anyone.
    if (mSelfDestruction != null) {
      if (mSelfDestruction.hasExpired()) {
        LOG.warn("Self Destruction timeout reached after {} seconds.", (mSelfDestruction.getThreshold() / 1000L));
        deregisterTarget();
        return true;
      }
    }

    if (! mAddressesToTrack.isEmpty()) {
      // skip if nothing to track
      for (Map.Entry<CTargetAddress, CTimerThreshold> e : mAddressesToTrack.entrySet()) {
        CTargetAddress address = e.getKey();
        CTimerThreshold threshold = e.getValue();
        // The first expired address deregisters the whole target and ends the cycle, so the
        // remaining entries are neither checked nor pinged.
        if (threshold.hasExpired()) {
          LOG.warn("Ping value for Target {} has reached timeout after {} seconds.", address, (threshold.getThreshold() / 1000L));
          deregisterTarget();
          return true;
        }
        else {
          try {
            // A failed send leaves the threshold unrefreshed. Repeated failures therefore end in
            // expiry on a later cycle.
            ping(address);
          }
          catch (CException ignored) {
            // send error while pinging tracked address will be handled during next cycle
          }
        }
      }
    }

    // The timer is restarted here only while an address is tracked or self-destruction is active.
    if (mAddressesToTrack.isEmpty() && mSelfDestruction == null) {
      // nothing to watch anymore, no self destruction
    }
    else {
      // restart if something is still watchable
      mMaintenanceTimer.startIf();
    }

    return true;
  }

  /**
   * Answers a Ping request and checks Ping answers.<br/>
   * Should be overridden only if actually something other than that will be done.
   *
   * @param aEnvelope
   *     holding a ping or a ping answer.
   * @param aRecord
   *     related ping record
   *
   * @return always {@code true}
   *
   * @throws CException
   *     if handling the ping fails
   */
  protected boolean asyncTargetPing(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {

    // The loop value is compared against its mirror when the answer comes back. This is how a pong
    // is matched to a ping.
    long counter = CRecordPing.getLoop(aRecord, 0L);

    if (aEnvelope.isAnswer()) {
      // check pong
      if (aEnvelope.getResult().isSuccess()) {

        long copy = CRecordPing.getLoopMirror(aRecord, 0L);
        // Only a successful answer whose mirror equals the loop counts as activity.
        if (copy == counter) {
          CTargetAddress sender = aEnvelope.getSender();
          CTimerThreshold threshold = mAddressesToTrack.get(sender);
          // Answers from untracked senders are ignored. They do not refresh self-destruction
          // either.
          if (threshold != null) {
            threshold.signalActivity();
            if (mSelfDestruction != null) {
              mSelfDestruction.signalActivity();
            }
          }
        }
      }
    }
    else {
      // check ping
      // send success message as reply
      CRecordPing.setLoopMirror(aRecord, counter); // send counter back
      // The answer carries the same record back, with the mirror now set to the loop value.
      aEnvelope.setResultSuccess();
    }
    return true;
  }

  /**
   * Just dismisses the Target even without any further checks.
   * <br/>
   * Should be overridden only if actually something other than that will be done.
   *
   * @param aEnvelope
   *     expecting the Request.</br>
   *     If the Envelope holds an Answer, nothing will be executed.
   * @param aRecord
   *     contains the Dismiss Request
   *
   * @return {@code false} if message is an Answer.<br/>
   *     Otherwise, {@code true}
   *
   * @throws CException
   *     if sending the answer goes wrong
   */
  protected boolean asyncDismiss(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {

    // Returns false for answers, so the dismiss answer is reported as not handled here.
    if (aEnvelope.isAnswer()) {
      return false;
    }

    deregisterTarget();
    aEnvelope.setResultSuccess();
    return true;
  }

  @Override
  public void addMessageHandler(@Nullable IId aMID, @NotNull IMessageHandler aHandler) {
    mMessageHandlerRegistry.addMessageHandler(aMID, aHandler);
  }

  private void checkRegistered() throws CException {
    // Registration is detected solely by the message sender being set.
    if (mMessageSender == null) {
      throw new CException(2508).append("Target not registered.");
    }
  }

  /**
   * Adds a NID to the {@link CEnvelope#getReceiver() Receiver} of the given {@link CEnvelope Envelope} if the
   * Receiver Address has no NID.
   * <br/>
   * <i>aEnvelope</i> won't be manipulated otherwise.
   *
   * @param aEnvelope
   *     to be checked and possibly manipulated
   */
  private void completeReceiver(@NotNull CEnvelope aEnvelope) {

    CTargetAddress oldReceiver = aEnvelope.getReceiver();
    IId nid = oldReceiver.getNID();

    // Example: a receiver with an empty NID keeps its TID and node address but takes this target's
    // own NID.
    if (CIdFactory.isEmpty(nid)) {
      // no NID, take our own
      CTargetAddress newReceiver = new CTargetAddress(oldReceiver.getTID(), mAddress.getNID(), oldReceiver.getNodeAddress());
      aEnvelope.setReceiver(newReceiver);
    }
  }

  @Override
  public final void deregisterTarget() {
    if (mTargetRegistry != null) {
      mTargetRegistry.deregisterTarget(mAddress);
    }
  }

  @Override
  public final CTargetAddress getAddress() {
    return mAddress;
  }

  /**
   * Returns the target name.<br/>
   * Unlike {@link ITarget#getName()} this supports the change of the name.
   *
   * @return always the current name
   */
  @Override
  public String getCurrentName() {
    return getClass().getSimpleName();
  }

  protected IMessageHandlerRegistry getMessageHandlerRegistry() {
    return mMessageHandlerRegistry;
  }

  @Override
  public IMessageSender getMessageSender() {
    return mMessageSender;
  }

  @Override
  public String getName() {
    return getClass().getSimpleName();
  }

  @Override
  public final IId getQueueId() {
    return mQueueId;
  }

  @Override
  public ITargetRegistry getTargetRegistry() {
    return mTargetRegistry;
  }

  @Override
  public void handleMessage(@NotNull CMessage aMsg) throws Exception {
    mMessageHandlerRegistry.handleMessage(aMsg);
  }

  @Override
  public final boolean isTargetRegistered() {
    return mMessageSender != null;
  }

  @Override
  public final boolean isVerbose() {
    return mMessageHandlerRegistry.isVerbose();
  }

  @Override
  public void setVerbose(boolean aVerbose) {
    mMessageHandlerRegistry.setVerbose(aVerbose);
  }

  @Override
  public void notifyTargetDeRegistered() {

    // Only the address is reset. The sender, queue id and registry keep their values, so
    // isTargetRegistered() still returns true afterwards.
    mAddress = CTargetAddress.getInvalidAddress();
  }

  @Override
  public void notifyTargetRegistered(
    @NotNull CTargetAddress aAddress,
    @NotNull IId aQID,
    @NotNull ITargetRegistry aTargetRegistry,
    @NotNull IMessageSender aMessageSender,
    @NotNull IMessageLogger aMessageLogger
  ) {
    mAddress = aAddress;
    mQueueId = aQID;
    mTargetRegistry = aTargetRegistry;
    mMessageSender = aMessageSender;
    mMessageHandlerRegistry.setMessageLogger(aMessageLogger);
  }

  @Override
  public void notifyTargetWillBeRemoved() throws Exception {

    mDismissListenerSupport.notifyListener(this);
  }

  /**
   * Tries to ping the given Target by sending an asynchronous {@link CRecordPing ping}.
   *
   * @param aReceiver
   *     target which should be pinged
   *
   * @throws CException
   *     if sending ping fails
   */
  public final void ping(@NotNull CTargetAddress aReceiver) throws CException {

    CEnvelope env = CEnvelope.forSingleTarget(aReceiver);
    // Logging is disabled because these pings repeat on every maintenance cycle.
    env.setLogEnabled(false);

    CRecord rec = new CRecord(CRecordPing.ID);
    // Post-increment: the first ping carries loop 0.
    CRecordPing.setLoop(rec, mPingCounter++);

    sendRequest(env, rec);
  }

  @Override
  public void removeMessageHandler(@NotNull IId aMID) {
    mMessageHandlerRegistry.removeMessageHandler(aMID);
  }

  @Override
  public void removeMessageHandler(@NotNull IId aMID, @NotNull IMessageHandler aHandler) {
    mMessageHandlerRegistry.removeMessageHandler(aMID, aHandler);
  }

  @Override
  public void send(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {

    checkRegistered();
    // Overwrites any sender the caller put on the envelope.
    aEnvelope.setSender(mAddress);
    getMessageSender().send(aEnvelope, aRecord);
  }

  @Override
  public void send(@NotNull CMessage aMsg) throws CException {

    checkRegistered();
    CEnvelope env = aMsg.getEnvelope();
    env.setSender(mAddress);
    getMessageSender().send(aMsg);
  }

  @Override
  public void sendNotification(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    aEnvelope.setWantAnswer(false);
    send(aEnvelope, aRecord);
  }

  @Override
  public void sendNotification(@NotNull CMessage aMsg) throws CException {
    aMsg.getEnvelope().setWantAnswer(false);
    send(aMsg);
  }

  @Override
  public void sendRequest(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    aEnvelope.setWantAnswer(true);
    send(aEnvelope, aRecord);
  }

  @Override
  public void sendRequest(@NotNull CMessage aMsg) throws CException {
    aMsg.getEnvelope().setWantAnswer(true);
    send(aMsg);
  }

  @Override
  public @NotNull INamespace getNamespace() {
    return mTargetRegistry.getNamespace();
  }

  @Override
  public void setMessageLogger(@NotNull IMessageLogger aMessageLogger) {
    mMessageHandlerRegistry.setMessageLogger(aMessageLogger);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(50);
    String name = super.getClass().getSimpleName();

    sb.append(name);
    if (mAddress == null) {
      sb.append(" is not registered");
    }
    else {
      sb.append(' ');
      sb.append(mAddress);
    }
    return sb.toString();
  }

  public final void triggerThisTarget(@NotNull IId aMID) throws CException {
    // Addresses this target itself with a record carrying only the given message id.
    CEnvelope env = CEnvelope.forSingleTarget(mAddress);
    CRecord rec = new CRecord(aMID);
    send(env, rec);
  }

  // ===============================================================================================================
  // ping Tracks
  // ===============================================================================================================

  /**
   * Removes the given address from ping Tracking.
   *
   * @param aAddressToTrack
   *     to stop Ping Tracking
   */
  public void stopPingingAddress(@NotNull CTargetAddress aAddressToTrack) {
    CTimerThreshold threshold = mAddressesToTrack.remove(aAddressToTrack);
    stopMaintenanceTimerIf();
  }

  /**
   * Adds the given address to ping Tracking.
   *
   * @param aAddressToTrack
   *     to start Ping Tracking
   * @param aTimeoutInSeconds
   *     time without an answer from the target until it is then dismissed.
   *
   * @throws CException
   *     if sending Ping fails
   */
  public void startPingingAddress(@NotNull CTargetAddress aAddressToTrack, int aTimeoutInSeconds) throws CException {

    // If the address is already tracked, only its timeout changes. No extra ping is sent and the
    // activity timestamp is kept.
    CTimerThreshold threshold = mAddressesToTrack.get(aAddressToTrack);

    if (threshold == null) {
      // Seconds are converted to milliseconds in long arithmetic, for example 30 becomes 30000.
      // This keeps large values from overflowing int.
      threshold = new CTimerThreshold(aTimeoutInSeconds * 1000L);
      mAddressesToTrack.put(aAddressToTrack, threshold);
      ping(aAddressToTrack);
    }
    else {
      threshold.setThreshold(aTimeoutInSeconds * 1000L);
    }

    // The maintenance message is addressed via getAddress(). That address is the invalid address
    // until the target is registered.
    startMaintenanceTimerIf();
  }

  // ===============================================================================================================
  // Self Destruction
  // ===============================================================================================================

  /**
   * This Target will self-destruct if no activity happens for at least the given time.
   *
   * @param aMaxSecondsWithoutActivity
   *     timeout in seconds
   *
   * @throws CException
   *     if Service ITimerManager couldn't be found
   */
  public void startSelfDestruction(int aMaxSecondsWithoutActivity) throws CException {
    // Replaces any earlier self-destruction threshold, so the inactivity window starts anew.
    mSelfDestruction = new CTimerThreshold(aMaxSecondsWithoutActivity * 1000L);
    startMaintenanceTimerIf();
  }

  public void stopSelfDestruction() {
    mSelfDestruction = null;
    stopMaintenanceTimerIf();
  }

  public void triggerActivity() {
    if (mSelfDestruction != null) {
      mSelfDestruction.signalActivity();
    }
  }

  private void stopMaintenanceTimerIf() {

    if (mMaintenanceTimer != null) {
      // The timer is dismissed only when both watching mechanisms are off. Either one alone keeps
      // it alive.
      if (mAddressesToTrack.isEmpty() && mSelfDestruction == null) {
        // nothing to watch anymore
        mMaintenanceTimer.dismiss();
        mMaintenanceTimer = null;
      }
    }
  }

  private void startMaintenanceTimerIf() throws CException {
    if (mMaintenanceTimer == null) {
      // Throws CException if no ITimerManager service is registered.
      ITimerManager timerManager = CServiceRegistry.getInstance().getServiceOrThrow(ITimerManager.class);
      // Sends TIMER_MAINTENANCE to this target after 60 seconds. It is created only once while the
      // field is non-null.
      mMaintenanceTimer = new CTimer(timerManager, TIMER_MAINTENANCE, getAddress(), TIMEOUT_MAINTENANCE, false, null);
      mMaintenanceTimer.startIf();
    }
  }

  /**
   * Refreshes self-destruction on any call. It refreshes a tracked address only if that address is
   * tracked; a null address is skipped.
   */
  public void signalActivity(@Nullable CTargetAddress aAddress) {

    if (mSelfDestruction != null) {
      mSelfDestruction.signalActivity();
    }
    if (aAddress != null) {
      CTimerThreshold threshold = mAddressesToTrack.get(aAddress);
      if (threshold != null) {
        threshold.signalActivity();
      }
    }
  }

  // ===============================================================================================================
  // Dismiss Listener
  // ===============================================================================================================

  private final CDismissListenerSupport mDismissListenerSupport = new CDismissListenerSupport();

  public CDismissListenerSupport getDismissListenerSupport() {
    return mDismissListenerSupport;
  }

}
