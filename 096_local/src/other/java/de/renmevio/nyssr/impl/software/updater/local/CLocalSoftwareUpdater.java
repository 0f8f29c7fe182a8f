/*
 * A system-namespace service target that answers reboot, cancel-reboot, plugin-list query and
 * plugin-list update requests, and also handles the reboot and version CLI commands. An update
 * request builds a CSerialJobMachine and queues a session check first. For the lib scope and then
 * the plugins scope, it queues a copy of the current jars, a matching step and a download over one
 * shared request map. A configuration change and a reboot are queued last when the request asks
 * for them. The request envelope is held blocked in fields until notifyJobsFinished returns it
 * with the machine's result and clears that state, and only one update runs at a time.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.cli.records.CRecordCliAddHandler;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.kernel.CKernel;
import de.renmevio.nyssr.impl.plugin.CUtilPlugIn;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.software.updater.records.CRecordCancelReboot;
import de.renmevio.nyssr.software.updater.records.CRecordGetPluginList;
import de.renmevio.nyssr.software.updater.records.CRecordReboot;
import de.renmevio.nyssr.software.updater.records.CRecordSetPluginList;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.CUtilSystem;
import de.renmevio.nyssr.util.job.serial.INotifyJobsFinished;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

////////////////////////////////////////////////////////////////////////////////////////////////////

class CLocalSoftwareUpdater extends CTarget implements IService, INotifyJobsFinished {

  private static final ILogger LOG = CLoggerFactory.getLogger(CLocalSoftwareUpdater.class);

  /**
   * CLI command name registered in registerCli; asyncCliHandle compares incoming commands against
   * it.
   */
  private static final String REBOOT = "reboot";
  /**
   * Help texts are sent in the same order as the command names, one per command.
   */
  private static final String HELP_REBOOT = "reboot (reboots the current node)" +
    "\n" + "\treboot --nodes a b c (reboots the nodes a, b and c)" +
    "\n" + "\treboot -s (reboots all nodes in the segment)" +
    "\n" + "\treboot --at hh:mm:ss (reboot at the given time)" +
    "\n" + "\treboot --in 300 (reboot in 300 seconds)";
  private static final String VERSION = "version";
  private static final String HELP_VERSION = "version (downloads a JSON file with version info)";

  /**
   * Working area resolved against the process working directory when the class loads; old jars go
   * under old_files and new ones under new_files, each split by scope.
   */
  private static final Path TEMP_DIR = Paths.get("update").toAbsolutePath();
  private static final Path OLD_FILES_DIR = TEMP_DIR.resolve("old_files");
  private static final Path NEW_FILES_DIR = TEMP_DIR.resolve("new_files");

  /**
   * Supplies the namespace registry and is passed on to the reboot, configuration and version
   * helpers.
   */
  private final IDependencies mDependencies;

  /**
   * Pending update request, held blocked until notifyJobsFinished answers it; null when no update
   * is waiting.
   */
  private CEnvelope mEnvelopeUpdateRequest;
  private CRecord mRecordUpdateRequest;
  /**
   * Non-null while an update runs; while it is set, a second set-plugin-list request is refused
   * with code 4.
   */
  private CSerialJobMachine mSerialJobMachine;

  CLocalSoftwareUpdater(@NotNull final IDependencies aDependencies) {
    super();

    mDependencies = aDependencies;

    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordReboot.ID, this::asyncReboot);
    addMessageHandler(CRecordCancelReboot.ID, this::asyncCancelReboot);
    addMessageHandler(CRecordGetPluginList.ID, this::asyncGetPluginList);
    addMessageHandler(CRecordSetPluginList.ID, this::asyncSetPluginList);
    addMessageHandler(CRecordCliHandle.ID, this::asyncCliHandle);
  }

  // ***************************************************************************************************************************
  // Envelope handling
  // ***************************************************************************************************************************

  ///////////////////////////////////////////////////////////////////////////////////////////////

  private boolean asyncStartTarget(
    @NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    } else {
      // On start, the target offers the four updater records as nano services at its own address
      // and then announces its CLI commands.
      final INanoServiceRegistry nsr = getNamespace().getNanoServiceRegistry();
      final CTargetAddress address = getAddress();
      nsr.addNanoServiceAndObserver(CRecordReboot.class, address, false);
      nsr.addNanoServiceAndObserver(CRecordCancelReboot.class, address, false);
      nsr.addNanoServiceAndObserver(CRecordGetPluginList.class, address, false);
      nsr.addNanoServiceAndObserver(CRecordSetPluginList.class, address, false);
      registerCli();

      return true;
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  private boolean asyncReboot(
    @NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    } else {
      final byte[] sessionToken = aEnvelope.getSessionToken();
      System.out.println("Got Reboot: " + (sessionToken == null ? "0" : sessionToken.length));
      // Each reboot request gets its own CTargetRebootNode, which receives the envelope and
      // record; this handler sets no result itself.
      final CTargetRebootNode tgt = new CTargetRebootNode(mDependencies, aEnvelope, aRecord);
      this.getTargetRegistry().registerTarget(tgt);
      return true;
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  private boolean asyncCancelReboot(
    @NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      return false;
    } else {
      // Cancel only reports success and changes no state here.
      aEnvelope.setResultSuccess();
      return true;
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  private boolean asyncGetPluginList(
    @NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    } else {
      // Reads the plugin list from preferences and writes it into the request record as an array;
      // an empty list gives an empty array.
      final List<String> plugins = CUtilPlugIn.loadPluginListFromPreferencesSubNode();
      final String[] array = plugins.toArray(new String[0]);
      CRecordGetPluginList.setPluginList(aRecord, array);
      aEnvelope.setResultSuccess();
      return true;
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  private boolean asyncSetPluginList(
    @NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    } else {
      if (mSerialJobMachine != null) {
        aEnvelope.setResult(4, "Update in progress");
        return true;
      }

      final byte[] sessionToken = aEnvelope.getSessionToken();
      // An update needs a session token, which the machine carries for its session check job.
      if (sessionToken == null) {
        aEnvelope.setResult(5107, "Missing session token");
        return true;
      }

      // Start serial machine
      mSerialJobMachine = new CSerialJobMachine(this);
      // The machine reports back to this target through notifyJobsFinished, and the session check
      // is queued before any file work.
      mSerialJobMachine.setSessionToken(sessionToken);
      // Enqueue session check
      mSerialJobMachine.enqueueJob(new CJobCheckSession(getTargetRegistry(), mSerialJobMachine));

      // Both the library list and the plugin list build the same chain, and the request map is one
      // object shared by CJobFindMatchingOldFiles and CJobDownloadDirectory.
      final String[] libraryList = CRecordSetPluginList.getLibraryList(aRecord, null);
      // Check if the list is empty or null
      if (!CUtilStringArray.isEmpty(libraryList)) {
        final String scope = "lib";
        final Path oldFilesDir = OLD_FILES_DIR.resolve(scope);
        final Path newFilesDir = NEW_FILES_DIR.resolve(scope);
        // Enqueue: copy local jars to directory for them.
        mSerialJobMachine.enqueueJob(new CJobCopyOldFiles(mSerialJobMachine, getLibPath(), oldFilesDir));
        final Map<String, CDownloadRequest> downloadRequests = new HashMap<>();
        for (final String file : libraryList) {
          // A repeated key keeps only the last parsed entry.
          final CDownloadRequest entry = CDownloadRequest.parse(scope, file);
          // Bind the path including the hash via brackets as key.
          downloadRequests.put(entry.toString(), entry);
        }
        mSerialJobMachine.enqueueJob(new CJobFindMatchingOldFiles(mSerialJobMachine, this, scope, oldFilesDir, newFilesDir, downloadRequests));
        // The destination is the new_files root, and each request's relative path is resolved
        // below it.
        mSerialJobMachine.enqueueJob(new CJobDownloadDirectory(getTargetRegistry(), mSerialJobMachine, scope, downloadRequests, NEW_FILES_DIR));
        // Marks the lib scope as changed in the machine.
        mSerialJobMachine.setLibUpdated(true);
      }

      final String[] pluginList = CRecordSetPluginList.getPluginList(aRecord, null);
      // Check if the list is empty or null
      if (!CUtilStringArray.isEmpty(pluginList)) {
        final String scope = "plugins";
        final Path oldFilesDir = OLD_FILES_DIR.resolve(scope);
        final Path newFilesDir = NEW_FILES_DIR.resolve(scope);
        // Enqueue: copy local jars to directory for them.
        mSerialJobMachine.enqueueJob(new CJobCopyOldFiles(mSerialJobMachine, getPluginsPath(), oldFilesDir));
        final Map<String, CDownloadRequest> downloadRequests = new HashMap<>();
        for (final String file : pluginList) {
          final CDownloadRequest entry = CDownloadRequest.parse(scope, file);
          // Bind the path including the hash via brackets as key.
          downloadRequests.put(entry.toString(), entry);
        }
        mSerialJobMachine.enqueueJob(new CJobFindMatchingOldFiles(mSerialJobMachine, this, scope, oldFilesDir, newFilesDir, downloadRequests));
        mSerialJobMachine.enqueueJob(new CJobDownloadDirectory(getTargetRegistry(), mSerialJobMachine, scope, downloadRequests, NEW_FILES_DIR));
        // Marks the plugins scope as changed in the machine.
        mSerialJobMachine.setPluginsUpdated(true);
      }

      final String[] pluginToLoadList = CRecordSetPluginList.getPluginToLoadList(aRecord, null);
      if (!CUtilStringArray.isEmpty(pluginToLoadList)) {
        // The configuration change runs after both downloads, and a requested reboot is queued
        // after everything else.
        mSerialJobMachine.enqueueJob(new CJobChangeConfiguration(mDependencies, mSerialJobMachine, pluginToLoadList));
      }

      final boolean reboot = CRecordSetPluginList.getReboot(aRecord, false);
      if (reboot) {
        mSerialJobMachine.enqueueJob(new CJobReboot(mSerialJobMachine));
      }

      // The envelope is kept in fields and held blocked until notifyJobsFinished sets the result,
      // unblocks it and sends it back.
      aEnvelope.setBlocked(true);
      mEnvelopeUpdateRequest = aEnvelope;
      mRecordUpdateRequest = aRecord;

      System.out.println("Software update running...");
      // The fields are set before start, so they are in place whenever notifyJobsFinished runs.
      mSerialJobMachine.start();
      return true;
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  private boolean asyncCliHandle(
    @NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord) throws CException, IOException {
    if (aEnvelope.isAnswer()) {
      return false;
    } else {
      final byte[] sessionToken = aEnvelope.getSessionToken();
      // A missing command becomes the empty string and matches neither name; unknown commands
      // still return true with no result set.
      final String command = CRecordCliHandle.getCommand(aRecord, "");
      if (REBOOT.equals(command)) {
        // Without a login, the reboot command is still marked valid, but the result is 5107 and no
        // reboot starts.
        if (sessionToken == null) {
          CRecordCliHandle.setIsValidCommand(aRecord, true);
          aEnvelope.setResult(5107, "Please login first.");
        } else {
          final CTargetRebootNode tgt = new CTargetRebootNode(mDependencies, aEnvelope, aRecord);
          this.getTargetRegistry().registerTarget(tgt);
          aEnvelope.setResultSuccess();
        }
      } else if (VERSION.equals(command)) {
        // Version info is built with the session token, which may be null here.
        final String version = CUtilVersionStringBuilder.getVersion(mDependencies, sessionToken);
        CRecordCliHandle.setOutput(aRecord, version);
        aEnvelope.setResultSuccess();
      }
      return true;
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////
  // Service Handling
  ///////////////////////////////////////////////////////////////////////////////////////////////

  @SuppressWarnings("ConstantConditions")
  @Override
  public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    // Register this target in the system namespace
    final INamespace ns = mDependencies.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM);
    // The system namespace is expected to exist; the assert only checks this when assertions are
    // enabled.
    assert ns != null;
    ns.getTargetRegistry().registerTarget(this);
  }

  @Override
  public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
    this.deregisterTarget();
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  private void registerCli() throws CException {
    // Sent as a notification, so no answer is awaited.
    final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
    final CRecord record = CRecordCliAddHandler.create();
    CRecordCliAddHandler.setCommand(record, new String[]{REBOOT, VERSION});
    CRecordCliAddHandler.setHelp(record, new String[]{HELP_REBOOT, HELP_VERSION});
    sendNotification(env, record);
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void notifyJobsFinished(final int aResultCode, @NotNull final String aResultText) {
    // Cleared first, so a new update can be accepted even when no request is pending.
    mSerialJobMachine = null;
    if (mEnvelopeUpdateRequest != null && mRecordUpdateRequest != null) {
      // Code 0 means success, and any other code is logged as an error.
      if (aResultCode != 0) {
        LOG.error("Error software update: {}-{}", aResultCode, aResultText);
      } else {
        LOG.info("Software Update finished successfully");
      }
      mEnvelopeUpdateRequest.setResult(aResultCode, aResultText);
      mEnvelopeUpdateRequest.setBlocked(false);
      try {
        // If sending back fails, the error is only logged and the pending fields are still
        // cleared.
        this.getMessageSender().sendBack(mEnvelopeUpdateRequest, mRecordUpdateRequest);
      } catch (final CException aException) {
        LOG.error("Couldn't return message: {}", aException.toString());
      }
      mEnvelopeUpdateRequest = null;
      mRecordUpdateRequest = null;
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  @NotNull
  private Path getLibPath() {
    String libPath;
    try {
      // The lib directory comes from the location CUtilSystem reports for the jar holding CKernel,
      // with ../lib as the fallback when that location cannot be resolved.
      libPath = CUtilSystem.findJarPathString(CKernel.class);
    } catch (final URISyntaxException aException) {
      libPath = "../lib";
      LOG.error(aException, "Error when determining the kernel jar path");
    }
    return Paths.get(libPath).toAbsolutePath().normalize();
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  @NotNull
  private Path getPluginsPath() {
    String pluginsPath;
    try {
      // The plugins directory comes from this updater's own jar, with ../plugins as the fallback.
      pluginsPath = CUtilSystem.findJarPathString(CLocalSoftwareUpdater.class);
    } catch (final URISyntaxException aException) {
      pluginsPath = "../plugins";
      LOG.error(aException, "Error when determining the plugin path");
    }
    return Paths.get(pluginsPath).toAbsolutePath().normalize();
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

}

////////////////////////////////////////////////////////////////////////////////////////////////////
