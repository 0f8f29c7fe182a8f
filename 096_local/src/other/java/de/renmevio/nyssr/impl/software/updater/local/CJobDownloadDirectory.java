/*
 * Downloads a set of files from the local file store nano service and copies each one into a
 * destination directory, as one step of a serial job queue. start registers the job as a target,
 * and the start record then makes it request every entry whose file is still unset. Each
 * successful answer is matched back to its request by path and hash, recorded on that request and
 * copied. Once every request holds a file, the parent machine is told the job finished. Any
 * failure instead ends the parent machine with an error code and text.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.file.store.api.EFileDeliveryType;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreRequestFile;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.job.serial.ISerialJobQueueEntry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

////////////////////////////////////////////////////////////////////////////////////////////////////

/**
 * Job or Target that is responsible for downloading the files from the file store
 * and copying them into the destination directory.
 */
class CJobDownloadDirectory extends CTarget implements ISerialJobQueueEntry {

  private static final ILogger LOG = CLoggerFactory.getLogger(CJobDownloadDirectory.class);

  /**
   * Registry this job registers itself with in start; stop deregisters it again.
   */
  private final ITargetRegistry mTargetRegistry;
  /**
   * Serial job machine that owns this job; it gets jobFinished on success, or finish with an error
   * code and text on any failure.
   */
  private final CSerialJobMachine mParent;
  /**
   * Scope name, used only to build the target id.
   */
  private final String mDirName;
  /**
   * Root directory each downloaded file is copied into, with the request's relative path resolved
   * below it.
   */
  private final Path mDestinationPath;
  /**
   * Download requests keyed by path plus bracketed hash; the caller's map is kept as passed, and a
   * request counts as done once its file is set.
   */
  private final Map<String, CDownloadRequest> mDownloadRequests;

  CJobDownloadDirectory(
    @NotNull final ITargetRegistry aTargetRegistry,
    @NotNull final CSerialJobMachine aParent,
    @NotNull final String aDirName,
    @NotNull final Map<String, CDownloadRequest> aFiles,
    @NotNull final Path aDestinationPath) {
    super();

    mTargetRegistry = aTargetRegistry;
    mParent = aParent;
    mDirName = aDirName;
    mDownloadRequests = aFiles;
    mDestinationPath = aDestinationPath;

    // Start records trigger the first requests; file store request records arrive here as answers
    // to the requests this job sends.
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordFileStoreRequestFile.ID, this::asyncRequestFile);
  }

  // ***************************************************************************************************************************
  // Envelope handling
  // ***************************************************************************************************************************

  ///////////////////////////////////////////////////////////////////////////////////////////////

  private boolean asyncStartTarget(
    @NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord) {
    // Only the incoming start request is handled; answers are left to other handlers.
    if (aEnvelope.isAnswer()) {
      return false;
    } else {
      try {
        // Sends one request per entry without a file; false means every entry already has one, so
        // the job finishes at once without waiting for answers.
        final boolean requestRunning = requestMissingFiles();
        if (!requestRunning) {
          mParent.jobFinished(this);
        }
      } catch (final CException aException) {
        // A failing send ends the parent machine with the exception's code, yet the start envelope
        // itself is still marked successful below.
        LOG.error("Error on download files: {}", aException.toString());
        mParent.finish(aException.getCode(), aException.getMessage());
      }

      aEnvelope.setResultSuccess();
      return true;
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  private boolean asyncRequestFile(
    @NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord) throws CException {

    // Only answers are handled: they carry the file store's result for a request sent by
    // requestFile.
    if (aEnvelope.isAnswer()) {
      final CResult result = aEnvelope.getResult();
      if (result.hasSuccess()) {
        // Path and hash come back from the answer record and rebuild the same path(hash) key that
        // was used to fill the request map.
        final String path = CRecordFileStoreRequestFile.getPath(aRecord, null);
        final String hash = CRecordFileStoreRequestFile.getHash(aRecord, null);
        File file = (File) CRecordFileStoreRequestFile.getFile(aRecord, null);
        final CDownloadRequest request = getFileFromMap(hash, path);
        // An answer with no file, or whose path and hash match no request, ends the machine with
        // code 15 in the else branch.
        if (file != null && request != null) {
          file = file.getAbsoluteFile();
          request.setFile(file);
          final String relativePath = request.getRelativePath();
          // Both sides are normalized before startsWith, so a relative path such as ../x that
          // resolves above the base fails the check and ends the machine with code 15 before
          // anything is copied.
          final Path basePath = mDestinationPath.toAbsolutePath().normalize();
          final Path newPath = basePath.resolve(relativePath).normalize();
          if (!newPath.startsWith(basePath)) {
            LOG.error("Path {} is outside of the destination directory", relativePath);
            mParent.finish(15, "Error copying " + path);
            return true;
          }
          try {
            // Copies rather than moves, keeps the file attributes and overwrites any file already
            // at the target path.
            Files.copy(file.toPath(), newPath, StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
          } catch (final IOException aException) {
            LOG.error("Couldn't copy file {} to new Directory: {}", file, aException.getMessage());
            mParent.finish(2, "Error copying " + newPath);
            return true;
          }

          // Every successful copy rechecks all requests, so the job finishes on the answer that
          // fills the last missing file, whatever order the answers arrive in.
          if (checkWhetherAllFilesArePresent()) {
            mParent.jobFinished(this);
          }
        } else {
          mParent.finish(15, "Error copying " + path);
        }
      } else {
        // A failed file store result passes its own code and text on to the machine.
        mParent.finish(result.getCode(), result.getText());
      }
      return true;
    } else {
      return false;
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  @NotNull
  @Override
  public String getId() {
    // Includes the scope, so the lib and plugins download jobs get different ids.
    return "Downloader" + mDirName;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void stop() {
    deregisterTarget();
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void start() throws CException {
    mTargetRegistry.registerTarget(this);
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  private CDownloadRequest getFileFromMap(
    @Nullable final String aHash,
    @NotNull final String aPath) {
    // Bind the path including the hash via brackets as key.
    String key = aPath;
    // Without a valid hash the key is the bare path; for example, path a.jar with hash h1 gives
    // the key a.jar(h1).
    if (CUtilString.isValid(aHash)) {
      key += "(" + aHash + ")";
    }
    // Returns null when no request has that key.
    return mDownloadRequests.get(key);
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  private boolean checkWhetherAllFilesArePresent() {
    // True only when every request has a file; an empty map yields true.
    for (final CDownloadRequest request : mDownloadRequests.values()) {
      final File file = request.getFile();
      if (file == null) {
        System.out.println("File ending: " + request.getRelativePath());
        return false;
      }
    }
    System.out.println("All files downloaded.");
    return true;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  private boolean requestMissingFiles() throws CException {
    // Set as soon as any request is sent, which tells the caller to wait for answers.
    boolean requestRunning = false;
    // Request every file that has not been found yet.
    for (final CDownloadRequest request : mDownloadRequests.values()) {
      final File file = request.getFile();
      if (file == null) {
        requestRunning = true;
        final String path = request.getRelativePath();
        final String hash = request.getHash();
        // Each missing file gets its own request, and all of them are sent before any answer is
        // processed.
        requestFile(hash, path);
      }
    }

    return requestRunning;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  private void requestFile(
    @Nullable final String aHash,
    @NotNull final String aRelativePath
  ) throws CException {
    final CEnvelope env = CEnvelope.forLocalNanoService(CRecordFileStoreRequestFile.class);
    final CRecord record = CRecordFileStoreRequestFile.create();
    CRecordFileStoreRequestFile.setPath(record, aRelativePath);
    if (CUtilString.isValid(aHash)) {
      CRecordFileStoreRequestFile.setHash(record, aHash);
    }
    CRecordFileStoreRequestFile.setDeliveryType(record, EFileDeliveryType.FILE.getType());
    sendRequest(env, record);
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

}

////////////////////////////////////////////////////////////////////////////////////////////////////
