/*
 * Background job that computes the MD5 hash of one file entry and reports it to the parent address
 * as a set-hash notification with path and Base64 hash. Work starts when the job receives a
 * start-target request and runs at low thread priority.
 */
package de.renmevio.nyssr.impl.file.store.common;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.file.store.records.CRecordSetHash;
import de.renmevio.nyssr.job.CAbstractJob;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.thread.EThreadPriority;
import de.renmevio.nyssr.util.hash.CMd5;
import de.renmevio.nyssr.util.hash.CUtilMd5;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** Berechnet den Hash einer Datei */
class CJobHashFile extends CAbstractJob {

  private final CFileEntry mFileEntry;
  private final CTargetAddress mParent;

  CJobHashFile(@NotNull CFileEntry aFileEntry, @NotNull CTargetAddress aParent) {
    mFileEntry = aFileEntry;
    mParent = aParent;
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
  }

  @NotNull
  @Override
  public EThreadPriority getPriority() {
    return EThreadPriority.LOW;
  }

  /**
   * Answers are not handled here. If the entry has no file or hashing returns null, nothing is
   * sent, but the job is still stopped and the request marked successful.
   */
  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }
    File file = mFileEntry.getFile();
    if (file != null) {
      CMd5 md5 = CUtilMd5.calculate(file, null);
      if (md5 != null) {
        String hash = md5.toBase64();
        CEnvelope env = CEnvelope.forSingleTarget(mParent);
        CRecord record = CRecordSetHash.create();
        CRecordSetHash.setPath(record, mFileEntry.getRelativePath());
        CRecordSetHash.setHash(record, hash);
        sendNotification(env, record);
      }
    }
    super.notifyJobStopped();
    aEnvelope.setResultSuccess();
    return true;
  }

  @NotNull
  @Override
  public String getJobName() {
    // The relative path identifies the job.
    return mFileEntry.getRelativePath();
  }
}
