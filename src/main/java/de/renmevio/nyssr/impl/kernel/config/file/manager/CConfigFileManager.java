/*
 * Answers configuration-file messages for the system namespace. The constructor binds one handler
 * per record ID, activate registers the target, and the start-target message then announces it as
 * nano service for the five config-file records. Listing .cfg files is answered here directly.
 * Get, set, create and delete requests only have their session token and path or file name checked
 * here; a CWorkingTarget holding the original envelope and record then validates the session, does
 * the file work and replies later. Every handler returns false for answers, so only incoming
 * requests are processed.
 */
package de.renmevio.nyssr.impl.kernel.config.file.manager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.configuration.files.records.CRecordCreateConfigFile;
import de.renmevio.nyssr.configuration.files.records.CRecordDeleteConfigFile;
import de.renmevio.nyssr.configuration.files.records.CRecordGetConfigFileContent;
import de.renmevio.nyssr.configuration.files.records.CRecordGetConfigFileList;
import de.renmevio.nyssr.configuration.files.records.CRecordSetConfigFileContent;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.kernel.configuration.IConfigFileManager;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.files.CUtilPath;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CConfigFileManager extends CTarget implements IService, IConfigFileManager {
  private final IDependencies   mDependencies;

  /**
   * Binds the start record and the five config-file record IDs to their handlers; the dependency
   * view is only stored here and is first read in activate.
   */
  CConfigFileManager(@NotNull IDependencies aDependencies) {
    mDependencies = aDependencies;
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordGetConfigFileList.ID, this::asyncGetConfigFileList);
    addMessageHandler(CRecordGetConfigFileContent.ID, this::asyncGetConfigFileContent);
    addMessageHandler(CRecordSetConfigFileContent.ID, this::asyncSetConfigFileContent);
    addMessageHandler(CRecordDeleteConfigFile.ID, this::asyncDeleteConfigFile);
    addMessageHandler(CRecordCreateConfigFile.ID, this::asyncCreateConfigFile);
  }

  /**
   * Registers this target in the target registry of the system namespace supplied by the
   * dependencies; deactivate undoes it with deregisterTarget.
   */
  @Override public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    final INamespace ns = mDependencies.getSystemNamespace();
    ns.getTargetRegistry().registerTarget(this);
  }

  @Override public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    deregisterTarget();
  }

  /**
   * Runs on the start-target request and advertises this target's address for each of the five
   * config-file record classes, passing false as the flag for every one.
   */
  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope,
                                   @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer())
      return false;

    final CTargetAddress address = getAddress();
    final INanoServiceRegistry nsr = mDependencies.getSystemNamespace().getNanoServiceRegistry();
    nsr.addNanoServiceAndObserver(CRecordCreateConfigFile.class, address, false);
    nsr.addNanoServiceAndObserver(CRecordDeleteConfigFile.class, address, false);
    nsr.addNanoServiceAndObserver(CRecordGetConfigFileList.class, address, false);
    nsr.addNanoServiceAndObserver(CRecordGetConfigFileContent.class, address, false);
    nsr.addNanoServiceAndObserver(CRecordSetConfigFileContent.class, address, false);

    aEnvelope.setResultSuccess();
    return true;
  }

  /**
   * Collects the files ending in .cfg under the configured configuration path and writes their
   * path strings into the request record; an IOException from the listing propagates out of the
   * handler.
   */
  private boolean asyncGetConfigFileList(@NotNull CEnvelope aEnvelope,
                                         @NotNull CRecord aRecord) throws CException, IOException {
    if (aEnvelope.isAnswer())
      return false;

    final Path configurationPath = mDependencies.getKernelConfiguration().getConfigurationPath();
    final List<Path> files = CUtilPath.getListOfFiles(configurationPath, ".cfg");
    final String[] stringArray = files.stream().map(Path::toString).toArray(String[]::new);
    CRecordGetConfigFileList.setList(aRecord, stringArray);
    aEnvelope.setResultSuccess();
    return true;
  }

  /**
   * Only checks the request shape; rights and the location of the path are checked later by the
   * worker, after the session has been validated.
   */
  private boolean asyncGetConfigFileContent(@NotNull CEnvelope aEnvelope,
                                            @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer())
      return false;

    final byte[] sessionToken = aEnvelope.getSessionToken();
    // The token is required because the worker forwards it to the session-validate request; a null
    // token fails here, before any worker exists.
    CUtilCheck.checkNotNull(sessionToken, "SessionToken missing");

    final String path = CRecordGetConfigFileContent.getPath(aRecord, null);
    CUtilCheck.checkEmptyStringEx(path, "Path missing");
    // The worker takes over this envelope and record and blocks the envelope in its constructor;
    // the success set next is replaced by the result the worker writes in sendFinished.
    getTargetRegistry().registerTarget(new CWorkingTarget(mDependencies, sessionToken, aEnvelope, aRecord));
    aEnvelope.setResultSuccess();
    return true;
  }

  /**
   * Same checks and hand-off as the get-content handler; the content itself is checked only by the
   * worker.
   */
  private boolean asyncSetConfigFileContent(@NotNull CEnvelope aEnvelope,
                                            @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer())
      return false;

    final byte[] sessionToken = aEnvelope.getSessionToken();
    CUtilCheck.checkNotNull(sessionToken, "SessionToken missing");

    final String path = CRecordSetConfigFileContent.getPath(aRecord, null);
    CUtilCheck.checkEmptyStringEx(path, "Path missing");

    getTargetRegistry().registerTarget(new CWorkingTarget(mDependencies, sessionToken, aEnvelope, aRecord));
    aEnvelope.setResultSuccess();
    return true;
  }

  /**
   * Create is keyed by a file name rather than a path; the worker resolves the name against the
   * configuration directory.
   */
  private boolean asyncCreateConfigFile(@NotNull CEnvelope aEnvelope,
                                        @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer())
      return false;

    final byte[] sessionToken = aEnvelope.getSessionToken();
    CUtilCheck.checkNotNull(sessionToken, "SessionToken missing");

    final String fileName = CRecordCreateConfigFile.getFilename(aRecord, null);
    CUtilCheck.checkEmptyStringEx(fileName, "Filename missing");

    getTargetRegistry().registerTarget(new CWorkingTarget(mDependencies, sessionToken, aEnvelope, aRecord));
    aEnvelope.setResultSuccess();
    return true;
  }

  /**
   * Same hand-off as the other worker handlers, with the path of the file to delete.
   */
  private boolean asyncDeleteConfigFile(@NotNull CEnvelope aEnvelope,
                                        @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer())
      return false;

    final byte[] sessionToken = aEnvelope.getSessionToken();
    CUtilCheck.checkNotNull(sessionToken, "SessionToken missing");

    final String path = CRecordDeleteConfigFile.getPath(aRecord, null);
    CUtilCheck.checkEmptyStringEx(path, "Path missing");
    getTargetRegistry().registerTarget(new CWorkingTarget(mDependencies, sessionToken, aEnvelope, aRecord));
    aEnvelope.setResultSuccess();
    return true;
  }
}
