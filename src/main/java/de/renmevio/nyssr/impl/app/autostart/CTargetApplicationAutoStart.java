/*
 * Target that starts application presets automatically after the node comes up. Activation loads
 * the presets that declare a delay, adds three handlers and registers under a well-known id. The
 * start message names the target, runs a first check and starts a timer whose ticks rerun check.
 * Each due entry sends a run-application request, and the answer either removes the entry or
 * schedules a retry. Once no entries remain, the target deregisters itself.
 */
package de.renmevio.nyssr.impl.app.autostart;

import de.renmevio.nyssr.app.IApplicationPreset;
import de.renmevio.nyssr.app.records.CRecordAppRunApplication;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.impl.app.CUtilApplication;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.timer.CTimer;
import de.renmevio.nyssr.util.CUtilLong;
import de.renmevio.nyssr.util.properties.IReadOnlyStringProperties;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

final class CTargetApplicationAutoStart extends CTarget implements IService {
  private static final ILogger LOG = CLoggerFactory.getLogger(CTargetApplicationAutoStart.class);
  private static final long TIMEOUT = 1000;
  /**
   * Keyed by each entry's transaction id, which is also set on the outgoing request, so an answer
   * finds its entry directly.
   */
  private final Map<UUID, CAutoStartEntry> mPresetEntries = new HashMap<>();
  private final IDependencies mDependencies;
  private CTimer mTimer;
  private int mCounter;

  public CTargetApplicationAutoStart(@NotNull final IDependencies aDependencies) {
    mDependencies = aDependencies;
  }

  @Override
  public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws CException {
    load();
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordAutoStartTimer.ID, this::asyncAutoStartTimer);
    addMessageHandler(CRecordAppRunApplication.ID, this::asyncAnswerRunApplication);

    // create namespace
    final INamespace ns = CUtilApplication.getOrCreateNamespace();
    final ITargetRegistry targetRegistry = ns.getTargetRegistry();

    // register target
    targetRegistry.registerTarget(this, CWellKnownTID.APP_AUTO_START);
  }

  @Override
  public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
    // the timer only exists after the target has been started
    if (mTimer != null) {
      mTimer.dismiss();
    }
    deregisterTarget();
  }

  private boolean asyncStartTarget(
      @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) {
    // Only requests are handled; for an answer the method returns false without naming, checking
    // or starting the timer.
    if (aEnvelope.isAnswer()) {
      return false;
    }

    mDependencies.getNameDb().getTargetAddressDatabase().putName(getAddress(), "AppAutoStart");

    // Entries that are already due, such as those with a 0-second delay, are sent here without
    // waiting for the first tick.
    check();

    mTimer =
        new CTimer(
            mDependencies.getTimerManager(),
            CRecordAutoStartTimer.ID,
            getAddress(),
            TIMEOUT,
            false,
            null);

    mTimer.startIf();

    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncAutoStartTimer(
      final CEnvelope aEnvelope, final CRecord aRecord) {
    mTimer.notifyTriggerOccurred();
    ++mCounter;

    // After 120 ticks the delay grows from TIMEOUT to five times TIMEOUT, for example from 1000 to
    // 5000, which slows polling for entries that stay pending.
    if (mCounter > 120) {
      mTimer.setDelay(TIMEOUT * 5);
    }

    // When no entries remain, the target deregisters itself and the timer is not restarted, which
    // ends polling.
    if (!check()) {
      deregisterTarget();
    } else {
      mTimer.startIf();
    }

    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncAnswerRunApplication(
      @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      final CResult result = aEnvelope.getResult();
      final UUID transactionId = aEnvelope.getTransactionId();

      // On success the entry is dropped, so check sends it no more; on failure its retry is
      // scheduled with a growing delay.
      if (result.hasSuccess()) {
        // success
        mPresetEntries.remove(transactionId);
      } else {
        // failure
        final CAutoStartEntry e = mPresetEntries.get(transactionId);
        // An answer whose transaction id is unknown, for example one arriving after a success
        // already removed the entry, is ignored.
        if (e != null) {
          e.setStarted(false); // allow next try
        }
      }

      return true;
    } else {
      return false;
    }
  }

  public boolean check() {
    for (final CAutoStartEntry e : mPresetEntries.values()) {
      if (e.shouldStart()) {
        final String presetName = e.getPreset().getPresetName();

        try {
          // The flag is set before sending so the entry is not sent again while its answer is
          // pending; any exception clears the flag and schedules a retry.
          e.setStarted(true);

          sendStartApplication(presetName, e.getTransactionId());
        } catch (final CException ex) {
          e.setStarted(false); // allow next try
          // NOT_FOUND is logged only as a warning; other failures are logged as errors together
          // with the exception.
          if (ex.getCode() == CResultCode.NOT_FOUND) {
            LOG.warn(ex.getMessage());
          } else {
            LOG.error(ex, "Error starting APP Preset {}", presetName);
          }
        } catch (final Throwable t) {
          e.setStarted(false); // allow next try
          LOG.error(t, "Error starting APP Preset {}", presetName);
        }
      }
    }

    // Returns true while any entry remains, whether waiting to be sent or awaiting an answer; the
    // timer handler stops when this is false.
    return !mPresetEntries.isEmpty();
  }

  private void sendStartApplication(@NotNull final String aPresetName, @NotNull final UUID aTransactionId) throws CException {
    final CEnvelope env = CEnvelope.forLocalNanoService(CRecordAppRunApplication.class);
    // the answer finds its entry by this id
    env.setTransactionId(aTransactionId);
    final CRecord record = CRecordAppRunApplication.create();

    CRecordAppRunApplication.setSessionToken(record, null);
    CRecordAppRunApplication.setPresetName(record, aPresetName);
    CRecordAppRunApplication.setRemoteSkinClient(record, getAddress().getNodeAddress());

    sendRequest(env, record);
  }

  private void load() {
    final Collection<IApplicationPreset> presets = mDependencies.getApplicationPresetRegistry().getPresets();
    final LocalDateTime now = LocalDateTime.now();

    for (final IApplicationPreset dto : presets) {
      final IReadOnlyStringProperties sp = dto.getProperties();
      if (sp == null) {
        continue;
      }

      // The value gives a delay in seconds after load; for example, "30" makes the entry due 30 s
      // after activation.
      final String value = sp.get("auto_start.seconds.after.node");

      if (value == null) {
        continue;
      }

      // A negative result, such as NO_START, leaves the preset out.
      final long timeDiff = CUtilLong.fromString(value, CAutoStartEntry.NO_START);

      if (timeDiff < 0) {
        continue;
      }

      final CAutoStartEntry e = new CAutoStartEntry(dto, now.plusSeconds(timeDiff));

      mPresetEntries.put(e.getTransactionId(), e);
    }
  }
}
