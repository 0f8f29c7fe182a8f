/*
 * Network target that both serves files and fetches them from other nodes through get-file and
 * get-chunk messages. Each handler dispatches on whether the envelope is an answer: requests are
 * served from the shared file list, answers drive the download. A successful get-file answer
 * creates an entry (temp file or memory buffer) and asks the sender for the first chunk. Each
 * chunk answer is stored at the current write position and triggers the next request to the same
 * sender, until the write position equals the file length. The entry is then marked ready, its
 * temp file renamed and the optional callback notified.
 */
package de.renmevio.nyssr.impl.file.store.common;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.file.store.records.CRecordSfsFile;
import de.renmevio.nyssr.file.store.records.CRecordSfsGetChunk;
import de.renmevio.nyssr.file.store.records.CRecordSfsGetFile;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.util.CUtilString;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stellt Dateien im Netzwerk zur Verfügung */
public class CTargetCommon extends CTarget {
  private static final ILogger LOG = CLoggerFactory.getLogger(CTargetCommon.class);

  /**
   * Looked up by relative path on both serving and receiving; entries for incoming files are added
   * here.
   */
  private final CFileEntryList mFileList;    // bekannte Dateien
  private final String mModuleName;
  private final CStorageDirectory mStorageDirectory;
  /**
   * Upper bound for the bytes asked for in one chunk request.
   */
  private final int mChunkSize;
  /**
   * Null means completed transfers are not reported.
   */
  private final INotifyFileTransferred mNotifyFileTransferred;

  public CTargetCommon(@NotNull String aModuleName, @NotNull CFileEntryList aFileList,
      @NotNull CStorageDirectory aStorageDirectory, int aChunkSize, @Nullable INotifyFileTransferred aNotifyFileTransferred) {
    mModuleName = aModuleName;
    mFileList = aFileList;
    mStorageDirectory = aStorageDirectory;
    mChunkSize = aChunkSize;
    mNotifyFileTransferred = aNotifyFileTransferred;
    addMessageHandler(CRecordSfsGetFile.ID, this::asyncGetFile);
    addMessageHandler(CRecordSfsGetChunk.ID, this::asyncGetChunk);
  }

  /**
   * The same record ID carries request and answer, so isAnswer selects the serving or receiving
   * side.
   */
  public boolean asyncGetFile(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException, IOException {
    if (aEnvelope.isAnswer()) {
      processIncomingFile(aEnvelope,aRecord);
    } else {
      processFileRequest(aEnvelope, aRecord);
    }
    return true;
  }

  public boolean asyncGetChunk(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException, IOException {
    if (aEnvelope.isAnswer()) {
      processIncomingChunk(aEnvelope,aRecord);
    } else {
      processRequestChunk(aEnvelope, aRecord);
    }
    return true;
  }

  /**
   * Serving side of a chunk: refuses a missing path, an unknown file or a file still being
   * received (write position zero or more).
   */
  private void processRequestChunk(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    String path = CRecordSfsGetChunk.getPath(aRecord, null);
    if (CUtilString.isEmpty(path)) {
      aEnvelope.setResult(CResultCode.MISSING_ARGUMENT, "Missing Path");
      return;
    }

    LOG.debug("{}: Get Chunk: {}", mModuleName, path);
    CFileEntry entry = mFileList.get(path);
    if (entry==null) {
      LOG.debug("{}: File not found: {}", mModuleName, path);
      aEnvelope.setResult(CResultCode.NOT_FOUND, "File not found");
      return;
    }
    long writePosition = entry.getWritePosition();
    if (writePosition>=0) {
      LOG.debug("{}: File incomplete: {}", mModuleName, path);
      aEnvelope.setResult(CResultCode.NOT_READY, "File not ready, try again later");
      return;
    }

    // The default -1 makes a missing position fail the following check.
    long pos = CRecordSfsGetChunk.getChunkPosition(aRecord, -1L);
    // The position must lie inside the file; a zero-length file is read at position 0.
    CUtilCheck.checkTrue(pos>=0 && (pos<entry.getFileLength() || pos==0), "Position invalid");
    int length = CRecordSfsGetChunk.getChunkLength(aRecord, -1);
    // Example: for a 10-byte file, position 8 with length 2 is accepted, with length 3 rejected.
    CUtilCheck.checkTrue(length>=0 && pos+length<=entry.getFileLength(), "Length invalid");
    LOG.debug("{}: Get Chunk: {}: {} bytes at pos {}", mModuleName, path, length, pos);
    byte[] bytes = CUtilFileStore.readChunk(mStorageDirectory, path, pos, length);
    // The bytes go back inside the request record itself.
    CRecordSfsGetChunk.setBytes(aRecord, bytes);
    aEnvelope.setResultSuccess();
  }

  /**
   * Receiving side of a chunk; a failed answer is ignored, so the transfer of that file simply
   * stops.
   */
  private void processIncomingChunk(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException, IOException {
    CResult result = aEnvelope.getResult();
    if (result.hasSuccess()) {
      String path = CRecordSfsGetChunk.getPath(aRecord, null);
      CUtilCheck.checkNotNull(path, "Path missing");
      CFileEntry entry = mFileList.get(path);
      CUtilCheck.checkNotNull(entry,"Unknown File %s",path);
      byte[] bytes = CRecordSfsGetChunk.getBytes(aRecord, null);
      CUtilCheck.checkNotNull(bytes, "bytes missing");
      long chunkPosition = CRecordSfsGetChunk.getChunkPosition(aRecord, -1L);
      // The chunk must start exactly where the previous one ended, so duplicate or out-of-order
      // answers are rejected.
      CUtilCheck.checkEqual(chunkPosition, entry.getWritePosition(), "Wrong Chunk Position");
      if (mStorageDirectory==null) {
        entry.addChunk(bytes);
      } else {
        File file = entry.getFile();
        if (file != null && file.exists()) {
          LOG.debug("{}: Save chunk on disk: pos={}, length={}, file={}", mModuleName, chunkPosition, bytes.length, path);
          CUtilFileStore.storeChunk(mStorageDirectory, path, chunkPosition, bytes);
          long writePosition = entry.getWritePosition() + bytes.length;
          // Unlike the memory path, the disk path advances the write position by hand, e.g. 4096 +
          // 1808 = 5904.
          entry.setWritePosition(writePosition);
        } else {
          // addChunk advances the write position itself
          LOG.debug("{}: Save chunk in memory: pos={}, length={}, file={}", mModuleName, chunkPosition, bytes.length, path);
          entry.addChunk(bytes);
        }
      }
      // Completion needs exact equality: a 10000-byte file with 4096-byte chunks is finished after
      // chunks at 0, 4096 and 8192.
      if (entry.getWritePosition() == entry.getFileLength()) {
        // A negative position marks the entry ready, so it can now be served by processFileRequest
        // and processRequestChunk.
        entry.setWritePosition(-1L); // fertig
        File file = entry.getFile();
        if (mStorageDirectory!=null && file!=null) {
          // Drops the ".part" suffix; memory-only entries have no file and skip this.
          entry.rename();
        }
        if (mNotifyFileTransferred != null) {
          mNotifyFileTransferred.notifyFileTransferred(entry);
        }
      } else {
        // The next chunk is requested from the node that answered this one.
        privateRequestChunk(aEnvelope.getSender(), entry);
      }
    }
  }

  /**
   * Answers with file metadata (length, hash, times) written into the request's file record; no
   * content is sent. Only ready entries are described.
   */
  private void processFileRequest(CEnvelope aEnvelope, CRecord aRecord) throws CException {
    CRecord record = CRecordSfsGetFile.getFile(aRecord, null);
    CUtilCheck.checkNotNullEx(record, "File Record Missing");
    CUtilCheck.checkEqual(record.getId(), CRecordSfsFile.ID, "Wrong File Record ID");

    String path = CRecordSfsFile.getPath(record, null);
    CUtilCheck.checkNotNullEx(path, "Missing Path");
    LOG.debug("{}: Get File {}", mModuleName, path);
    CFileEntry e = mFileList.get(path);
    if (e==null) {
      LOG.debug("{}: File unknown: {}", mModuleName, path);
      aEnvelope.setResult(CResultCode.NOT_FOUND, "File not found");
    } else if (!e.isReady()){
      aEnvelope.setResult(CResultCode.NOT_READY, "File not ready, try again later");
      LOG.debug("{}: File incomplete: {}", mModuleName, path);
    } else {
      long fileLength = e.getFileLength();
      CRecordSfsFile.setFileLength(record, fileLength);
      String hash = e.getHash();
      // Optional fields are set only when known, so the requester receives null for them.
      if (CUtilString.isValid(hash)) {
        CRecordSfsFile.setHash(record, hash);
      }
      FileTime creationTime = e.getCreationTime();
      if (creationTime != null) {
        Instant instant = creationTime.toInstant();
        CRecordSfsFile.setCreationTime(record, instant);
      }
      FileTime modifiedTime = e.getLastModifiedTime();
      if (modifiedTime != null) {
        Instant instant = modifiedTime.toInstant();
        CRecordSfsFile.setModifiedTime(record, instant);
      }

      LOG.debug("{}: File found: {}, length={}, hash={}", mModuleName, path, fileLength, hash);
      aEnvelope.setResultSuccess();
    }
  }

  /**
   * Receiving side of get-file: on success it validates path and length, creates or reuses the
   * entry and starts the chunk transfer at its write position.
   */
  private void processIncomingFile(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException, IOException {
    CRecord record = CRecordSfsGetFile.getFile(aRecord, null);
    CUtilCheck.checkNotNullEx(record, "File Record Missing");
    CUtilCheck.checkEqual(record.getId(), CRecordSfsFile.ID, "Wrong File Record ID");
    String path = CRecordSfsFile.getPath(record, null);
    CUtilCheck.checkEmptyString(path, "Missing path");

    CResult result = aEnvelope.getResult();
    if (result.hasSuccess()) {
      Instant creationTime = CRecordSfsFile.getCreationTime(record, null);
      Instant lastModifiedTime = CRecordSfsFile.getModifiedTime(record, null);
      String hash = CRecordSfsFile.getHash(record, null);
      long length = CRecordSfsFile.getFileLength(record, -1L);
      LOG.debug("{}: Network File Store has file {}", mModuleName, path);
      if (CUtilString.isEmpty(path)) {
        aEnvelope.setResult(CResultCode.MISSING_ARGUMENT, "Path missing");
        return;
      }
      // -1 is the default when the answer carries no length.
      if (length<0) {
        aEnvelope.setResult(CResultCode.MISSING_ARGUMENT, "File Length missing");
        return;
      }
      // Example: "docs/a.txt" passes, while "a/../../x" resolves above the root and is refused.
      if (mStorageDirectory != null && !isInsideStorageDirectory(path)) {
        LOG.debug("{}: Path outside of storage directory: {}", mModuleName, path);
        aEnvelope.setResult(8, "Path invalid");
        return;
      }
      // A path already in the list returns its existing entry unchanged.
      CFileEntry newFile = privateCreateNewFile(path, length, creationTime, lastModifiedTime, hash);
      privateRequestChunk(aEnvelope.getSender(), newFile);
    } else {
      LOG.debug("{}: Requested file not available: {}. Sorry.", mModuleName, path);
    }
  }

  /**
   * Creates the entry for an incoming file, preferring a temp file under the storage directory and
   * falling back to memory. Parent directories are created first; createNewFile returns false if
   * the file already exists, which also leads to the memory fallback.
   */
  @NotNull
  private CFileEntry privateCreateNewFile(@NotNull String aRelativeFilePath, long aFileLength,
                                          @Nullable Instant aCreationTime, @Nullable Instant aLastModifiedTime,
                                          @Nullable String aHash) throws IOException {
    CFileEntry e = mFileList.get(aRelativeFilePath);
    if (e == null) {
      FileTime ftc = aCreationTime == null ? null : FileTime.from(aCreationTime);
      FileTime ftm = aLastModifiedTime == null ? null : FileTime.from(aLastModifiedTime);
      if (mStorageDirectory != null) {
        File file = mStorageDirectory.getFile(aRelativeFilePath, true);
        LOG.debug("{}: Create physical file: {}", mModuleName, file.getPath());
        File parent = file.getParentFile();
        if (parent != null) {
          parent.mkdirs();
        }
        boolean success = file.createNewFile();
        if (success) {
          e = new CFileEntry(aRelativeFilePath, file, aFileLength, ftc, ftm, aHash);
        } else {
          LOG.debug("{}: Couldn't create physical file (use memory): {}", mModuleName, file.getPath());
          e = new CFileEntry(aRelativeFilePath, null, aFileLength, ftc, ftm, aHash);
        }
      } else {
        e = new CFileEntry(aRelativeFilePath, null, aFileLength, ftc, ftm, aHash);
      }
      e.setWritePosition(0L);
      mFileList.add(e);
    }
    return e;
  }

  /**
   * Normalizes both paths so ".." segments are resolved before comparing; the temp suffix is
   * appended because that is the file actually created.
   */
  private boolean isInsideStorageDirectory(@NotNull String aRelativePath) {
    Path base = mStorageDirectory.getPath().toAbsolutePath().normalize();
    Path target = base.resolve(aRelativePath + CConstants.TEMP_FILE_EXTENSION).toAbsolutePath().normalize();
    return target.startsWith(base) && !target.equals(base);
  }

  private void privateRequestChunk(@NotNull CTargetAddress aAddress, @NotNull CFileEntry aFileEntry) throws CException {
    CEnvelope env = CEnvelope.forSingleTarget(aAddress);
    CRecord record = CRecordSfsGetChunk.create();
    String path = aFileEntry.getRelativePath();
    CRecordSfsGetChunk.setPath(record, path);
    long fileLength = aFileEntry.getFileLength();
    long writePosition = aFileEntry.getWritePosition();
    // Asks for whatever remains, capped at the chunk size, e.g. chunk size 4096, length 10000,
    // position 8192 give 1808. The result never exceeds mChunkSize, so it fits in an int; a
    // zero-length file yields a request for 0 bytes at position 0.
    int size = (int)Math.min(mChunkSize, (fileLength-writePosition));
    CRecordSfsGetChunk.setChunkLength(record, size);
    CRecordSfsGetChunk.setChunkPosition(record, writePosition);
    sendRequest(env,record);
  }
}
