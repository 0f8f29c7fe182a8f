/*
 * Node service that handles reboot, reboot cancellation and reading or replacing the plug-in list,
 * and adds the reboot and version commands to the command line. Once the start-target message
 * arrives, it publishes its nano services and sends the CLI registration. A set-plugin-list
 * request builds a job queue on a fresh CSerialJobMachine, blocks the request envelope, and
 * answers it only when notifyJobsFinished is called. While that machine exists, further update
 * requests are refused. Reboot requests become CTargetRebootNode targets, which are kept so that a
 * cancel can stop them.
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
import de.renmevio.nyssr.result.CResultCode;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class CLocalSoftwareUpdater extends CTarget implements IService, INotifyJobsFinished {

  private static final ILogger LOG = CLoggerFactory.getLogger(CLocalSoftwareUpdater.class);

  private static final String REBOOT = "reboot";
  private static final String HELP_REBOOT
      = """
        reboot (reboots the current node)
        \treboot -nodes a b c (reboots the nodes a, b and c)
        \treboot -segment (reboots all nodes in the segment)
        \treboot -at hh:mm:ss (reboot at the given time)
        \treboot -in 300 (reboot in 300 seconds)""";
  private static final String VERSION = "version";
  private static final String HELP_VERSION = "version (downloads a JSON file with version info)";

  /**
   * Resolved against the working directory when the class loads, so the update area lies under the
   * directory the process was started from.
   */
  private static final Path TEMP_DIR = Paths.get("update").toAbsolutePath();

  /**
   * Backups of the current files go to old_files/<scope> and downloads go to new_files/<scope>,
   * where the scope is lib or plugins.
   */
  private static final Path OLD_FILES_DIR = TEMP_DIR.resolve("old_files");
  private static final Path NEW_FILES_DIR = TEMP_DIR.resolve("new_files");

  private final IDependencies mDependencies;

  /**
   * The blocked set-plugin-list request and its record are held until notifyJobsFinished sends the
   * answer back, and then both are reset to null.
   */
  private CEnvelope mEnvelopeUpdateRequest;
  private CRecord mRecordUpdateRequest;
  /**
   * Non-null from the moment an update is accepted until notifyJobsFinished runs;
   * asyncSetPluginList uses it as the busy flag.
   */
  private CSerialJobMachine mSerialJobMachine;
  /** Reboot requests taken so far; a CancelReboot stops their timed reboots. */
  private final List<CTargetRebootNode> mRebootTargets = new ArrayList<>();

  CLocalSoftwareUpdater(@NotNull IDependencies aDependencies) {
    mDependencies = aDependencies;

    // Every handler below ignores answer envelopes by returning false, and returns true once it
    // has dealt with a request.
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordReboot.ID, this::asyncReboot);
    addMessageHandler(CRecordCancelReboot.ID, this::asyncCancelReboot);
    addMessageHandler(CRecordGetPluginList.ID, this::asyncGetPluginList);
    addMessageHandler(CRecordSetPluginList.ID, this::asyncSetPluginList);
    addMessageHandler(CRecordCliHandle.ID, this::asyncCliHandle);
  }

  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    INanoServiceRegistry nsr = getNamespace().getNanoServiceRegistry();
    CTargetAddress address = getAddress();
    nsr.addNanoServiceAndObserver(CRecordReboot.class, address, false);
    nsr.addNanoServiceAndObserver(CRecordCancelReboot.class, address, false);
    nsr.addNanoServiceAndObserver(CRecordGetPluginList.class, address, false);
    nsr.addNanoServiceAndObserver(CRecordSetPluginList.class, address, false);

    registerCli();

    return true;
  }

  private boolean asyncReboot(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    // The reboot target takes the request envelope and record. It is registered in the target
    // registry and also remembered, so that asyncCancelReboot can cancel it.
    CTargetRebootNode tgt = new CTargetRebootNode(mDependencies, aEnvelope, aRecord);
    getTargetRegistry().registerTarget(tgt);
    mRebootTargets.add(tgt);

    return true;
  }

  private boolean asyncCancelReboot(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    // Cancels every reboot target recorded since the last cancel, then empties the list; with none
    // recorded, the cancel still reports success.
    mRebootTargets.forEach(CTargetRebootNode::cancel);
    mRebootTargets.clear();
    aEnvelope.setResultSuccess();

    return true;
  }

  private boolean asyncGetPluginList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    // The plug-in names read from the preferences are copied into a String array and written into
    // the incoming request record itself.
    List<String> plugins = CUtilPlugIn.loadPluginListFromPreferencesSubNode();
    String[] array = plugins.toArray(new String[0]);
    CRecordGetPluginList.setPluginList(aRecord, array);
    aEnvelope.setResultSuccess();

    return true;
  }

  private boolean asyncSetPluginList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    // Only one update runs at a time: a second request while a machine exists gets WRONG_STATE at
    // once rather than being queued.
    if (mSerialJobMachine != null) {
      aEnvelope.setResult(CResultCode.WRONG_STATE, "Update in progress");
      return true;
    }

    // The token is stored on the machine for its jobs; without one the request is rejected before
    // any update state is created.
    byte[] sessionToken = aEnvelope.getSessionToken();
    if (sessionToken == null) {
      aEnvelope.setResult(CResultCode.MISSING_SESSION_TOKEN, "Missing session token");
      return true;
    }

    // Queue order matters: the session check runs first, then copy, match and download for each
    // scope, then the configuration change, and the reboot comes last because it may end the
    // process.
    mSerialJobMachine = new CSerialJobMachine(this);
    mSerialJobMachine.setSessionToken(sessionToken);
    mSerialJobMachine.enqueueJob(new CJobCheckSession(getTargetRegistry(), mSerialJobMachine));

    // Old files are backed up before anything else in this scope. Download requests are keyed by
    // their string form, so two entries with the same form collapse into one. The same map
    // instance goes to both the matching job and the download job, so the download sees whatever
    // the matching job does to it.
    String[] libraryList = CRecordSetPluginList.getLibraryList(aRecord, null);
    if (!CUtilStringArray.isEmpty(libraryList)) {
      String scope = "lib";
      Path oldFilesDir = OLD_FILES_DIR.resolve(scope);
      Path newFilesDir = NEW_FILES_DIR.resolve(scope);
      mSerialJobMachine.enqueueJob(new CJobCopyOldFiles(mSerialJobMachine, getLibPath(), oldFilesDir));

      Map<String, CDownloadRequest> downloadRequests = new HashMap<>();
      for (String file : libraryList) {
        CDownloadRequest entry = CDownloadRequest.parse(scope, file);
        downloadRequests.put(entry.toString(), entry);
      }
      mSerialJobMachine.enqueueJob(new CJobFindMatchingOldFiles(mSerialJobMachine, this, scope, oldFilesDir, newFilesDir, downloadRequests));
      mSerialJobMachine.enqueueJob(new CJobDownloadDirectory(getTargetRegistry(), mSerialJobMachine, scope, downloadRequests, NEW_FILES_DIR));

      // The flag is set when the jobs are queued, not when they succeed; CJobReboot reads it to
      // choose the exit code.
      mSerialJobMachine.setLibUpdated(true);
    }

    String[] pluginList = CRecordSetPluginList.getPluginList(aRecord, null);
    if (!CUtilStringArray.isEmpty(pluginList)) {
      String scope = "plugins";
      Path oldFilesDir = OLD_FILES_DIR.resolve(scope);
      Path newFilesDir = NEW_FILES_DIR.resolve(scope);
      mSerialJobMachine.enqueueJob(new CJobCopyOldFiles(mSerialJobMachine, getPluginsPath(), oldFilesDir));

      Map<String, CDownloadRequest> downloadRequests = new HashMap<>();
      for (String file : pluginList) {
        CDownloadRequest entry = CDownloadRequest.parse(scope, file);
        downloadRequests.put(entry.toString(), entry);
      }
      mSerialJobMachine.enqueueJob(new CJobFindMatchingOldFiles(mSerialJobMachine, this, scope, oldFilesDir, newFilesDir, downloadRequests));
      mSerialJobMachine.enqueueJob(new CJobDownloadDirectory(getTargetRegistry(), mSerialJobMachine, scope, downloadRequests, NEW_FILES_DIR));

      mSerialJobMachine.setPluginsUpdated(true);
    }

    String[] pluginToLoadList = CRecordSetPluginList.getPluginToLoadList(aRecord, null);
    if (!CUtilStringArray.isEmpty(pluginToLoadList)) {

      // Changing which plug-ins load is queued after both scopes' downloads and before any reboot.
      mSerialJobMachine.enqueueJob(new CJobChangeConfiguration(mDependencies, mSerialJobMachine, pluginToLoadList));
    }

    // The reboot field defaults to false when the record does not carry it.
    boolean reboot = CRecordSetPluginList.getReboot(aRecord, false);
    if (reboot) {
      mSerialJobMachine.enqueueJob(new CJobReboot(mSerialJobMachine));
    }

    // The envelope is blocked and stored here; notifyJobsFinished later unblocks it and sends it
    // back with the queue's result.
    aEnvelope.setBlocked(true);
    mEnvelopeUpdateRequest = aEnvelope;
    mRecordUpdateRequest = aRecord;

    System.out.println("Software update running...");
    // The request fields are stored before start, because if the queue finished before they were
    // set, notifyJobsFinished would find them null and return without answering.
    mSerialJobMachine.start();

    return true;
  }

  private boolean asyncCliHandle(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException, IOException {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    byte[] sessionToken = aEnvelope.getSessionToken();

    // A missing command reads as empty and matches neither branch, and the handler then returns
    // true without setting a result.
    String command = CRecordCliHandle.getCommand(aRecord, "");
    if (REBOOT.equals(command)) {
      if (sessionToken == null) {
        // Without a login the command is still flagged valid, so the reply carries the login
        // message for a recognised command.
        CRecordCliHandle.setIsValidCommand(aRecord, true);
        aEnvelope.setResult(CResultCode.MISSING_SESSION_TOKEN, "Please login first.");
      }
      else {
        CTargetRebootNode tgt = new CTargetRebootNode(mDependencies, aEnvelope, aRecord);
        getTargetRegistry().registerTarget(tgt);
        mRebootTargets.add(tgt);

        aEnvelope.setResultSuccess();
      }
    }
    else if (VERSION.equals(command)) {
      // The session token is passed on as it is, even when it is null.
      String version = CUtilVersionStringBuilder.getVersion(mDependencies, sessionToken);
      CRecordCliHandle.setOutput(aRecord, version);
      aEnvelope.setResultSuccess();
    }

    return true;
  }

  @Override
  public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // The target is registered in the SYSTEM namespace; the assert only checks for null when
    // assertions are enabled.
    INamespace ns = mDependencies.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM);
    assert ns != null;
    ns.getTargetRegistry().registerTarget(this);
  }

  @Override
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
    deregisterTarget();
  }

  private void registerCli() throws CException {
    CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
    CRecord record = CRecordCliAddHandler.create();
    CRecordCliAddHandler.setCommand(record, new String[]{REBOOT, VERSION});
    CRecordCliAddHandler.setHelp(record, new String[]{HELP_REBOOT, HELP_VERSION});

    sendNotification(env, record);
  }

  @Override
  public void notifyJobsFinished(int aResultCode, @NotNull String aResultText) {
    // The machine is cleared first, so a new update can be accepted even when no request is
    // waiting for its answer.
    mSerialJobMachine = null;

    if ((mEnvelopeUpdateRequest == null) || (mRecordUpdateRequest == null)) {
      return;
    }

    if (aResultCode != CResultCode.SUCCESS) {
      LOG.error("Error software update: {}-{}", aResultCode, aResultText);
    }
    else {
      LOG.info("Software Update finished successfully");
    }

    mEnvelopeUpdateRequest.setResult(aResultCode, aResultText);
    mEnvelopeUpdateRequest.setBlocked(false);
    // A failed send is only logged; the stored request is cleared either way.
    try {
      getMessageSender().sendBack(mEnvelopeUpdateRequest, mRecordUpdateRequest);
    }
    catch (CException aException) {
      LOG.error("Couldn't return message: {}", aException.toString());
    }

    mEnvelopeUpdateRequest = null;
    mRecordUpdateRequest = null;
  }

  private @NotNull Path getLibPath() {
    String libPath;
    try {
      // Uses the directory of the jar that holds CKernel; if its URI cannot be parsed, the
      // fallback is ../lib relative to the working directory, and normalize removes any . and ..
      // segments.
      libPath = CUtilSystem.findJarPathString(CKernel.class);
    }
    catch (URISyntaxException aException) {
      libPath = "../lib";
      LOG.error(aException, "Error when determining the kernel jar path");
    }

    return Paths.get(libPath).toAbsolutePath().normalize();
  }

  /**
   * The directory the plug-in manager loads from ("path.plugins"). Without it, the same as above
   * for the jar that holds this class, falling back to ../plugins.
   */
  private @NotNull Path getPluginsPath() {
    String pluginDir = mDependencies.getNodeStringProperties().get("path.plugins");
    if (pluginDir != null) {
      return Paths.get(pluginDir).toAbsolutePath().normalize();
    }

    String pluginsPath;
    try {
      pluginsPath = CUtilSystem.findJarPathString(CLocalSoftwareUpdater.class);
    }
    catch (URISyntaxException aException) {
      pluginsPath = "../plugins";
      LOG.error(aException, "Error when determining the plugin path");
    }

    return Paths.get(pluginsPath).toAbsolutePath().normalize();
  }
}
