/*
 * Exposes the file cache as a message target. The constructor maps each record ID to a handler.
 * Every handler returns false for answers; for requests it reads fields from the record, calls
 * CFileCache and sets the envelope result. The start-target handler registers this target's
 * address as observer for the five file cache record classes in the namespace's nano service
 * registry. Get results are written back into the request record itself, as bytes and file type.
 */
package de.renmevio.nyssr.impl.file.cache;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.file.cache.ICachedFile;
import de.renmevio.nyssr.file.cache.records.CRecordFileCacheClear;
import de.renmevio.nyssr.file.cache.records.CRecordFileCacheGetFile;
import de.renmevio.nyssr.file.cache.records.CRecordFileCacheRemoveFile;
import de.renmevio.nyssr.file.cache.records.CRecordFileCacheStoreFile;
import de.renmevio.nyssr.file.cache.records.CRecordFileCacheStorePartOfFile;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CTargetForFileCache extends CTarget {

    private final CFileCache mFileCache;
    /**
     * The namespace passed in by CFileCache.activate; its nano service registry receives the
     * observer registrations.
     */
    private final INamespace mSystemNamespace;

    CTargetForFileCache(final @NotNull CFileCache aFileCache, final @NotNull INamespace aSystemNamespace) {
        mFileCache = aFileCache;
        mSystemNamespace = aSystemNamespace;
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordFileCacheStorePartOfFile.ID, this::asyncStorePartOfFile);
        addMessageHandler(CRecordFileCacheStoreFile.ID, this::asyncStoreFile);
        addMessageHandler(CRecordFileCacheGetFile.ID, this::asyncGetFile);
        addMessageHandler(CRecordFileCacheClear.ID, this::asyncClear);
        addMessageHandler(CRecordFileCacheRemoveFile.ID, this::asyncRemoveFile);
    }

    private boolean asyncClear(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
        // Answers are left unprocessed and report false; requests always report true, whatever
        // result code they get.
        if (aEnvelope.isAnswer()) return false;
        mFileCache.clear();
        aEnvelope.setResultSuccess();
        return true;
    }

    private  boolean asyncGetFile(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;

        String hash = CRecordFileCacheGetFile.getHash(aRecord, null);
        // checkNotNull is given the message for a missing hash before the cache is touched; an
        // unknown hash gives FILE_NOT_FOUND rather than an exception.
        CUtilCheck.checkNotNull(hash, "Hash is null.");

        ICachedFile file = mFileCache.getFile(hash);
        if (file == null) {
            aEnvelope.setResult(CResultCode.FILE_NOT_FOUND, "File not found");
        } else {
            // The request record also carries the reply, so the caller reads the bytes and file
            // type from it.
            CRecordFileCacheGetFile.setBytes(aRecord, file.getBytes());
            CRecordFileCacheGetFile.setFileType(aRecord, file.getType());
            aEnvelope.setResultSuccess();
        }
        return true;
    }

    private boolean asyncRemoveFile(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) return false;
        String hash = CRecordFileCacheRemoveFile.getHash(aRecord, null);
        CUtilCheck.checkNotNull(hash, "Hash is null.");
        // Success depends on whether an entry existed, so removing the same hash twice gives
        // success and then FILE_NOT_FOUND.
        ICachedFile cachedFile = mFileCache.removeFile(hash);
        if (cachedFile != null) {
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(CResultCode.FILE_NOT_FOUND, "File not found");
        }
        return true;
    }

    private boolean asyncStartTarget(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;
        INanoServiceRegistry nanoServiceRegistry = mSystemNamespace.getNanoServiceRegistry();
        CTargetAddress address = getAddress();
        nanoServiceRegistry.addObserver(CRecordFileCacheStorePartOfFile.class, address, true);
        nanoServiceRegistry.addObserver(CRecordFileCacheRemoveFile.class, address, true);
        nanoServiceRegistry.addObserver(CRecordFileCacheGetFile.class, address, true);
        nanoServiceRegistry.addObserver(CRecordFileCacheStoreFile.class, address, true);
        nanoServiceRegistry.addObserver(CRecordFileCacheClear.class, address, true);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncStoreFile(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) return false;

        String hash = CRecordFileCacheStoreFile.getHash(aRecord, null);
        CUtilCheck.checkNotNull(hash, "Hash is null.");

        String fileType = CRecordFileCacheStoreFile.getFileType(aRecord, null);
        // The file type must be non-empty, while the hash and the bytes are only checked for null.
        CUtilCheck.checkEmptyString(fileType, "FileType is empty.");

        byte[] bytes = CRecordFileCacheStoreFile.getBytes(aRecord, null);
        CUtilCheck.checkNotNull(bytes, "Bytes are null.");

        // The boolean from addFile is not checked, so storing a hash that is already cached still
        // reports success and keeps the old content.
        mFileCache.addFile(hash, fileType, bytes);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncStorePartOfFile(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;

        String hash = CRecordFileCacheStorePartOfFile.getHash(aRecord, null);
        CUtilCheck.checkNotNull(hash, "Hash is null.");

        String fileType = CRecordFileCacheStorePartOfFile.getFileType(aRecord, null);
        CUtilCheck.checkEmptyString(fileType, "FileType is empty.");

        byte[] bytes = CRecordFileCacheStorePartOfFile.getBytes(aRecord, null);
        CUtilCheck.checkNotNull(bytes, "Bytes are null.");

        // The position defaults to 0 when the record has none, so an unset position writes at the
        // start of the file.
        long position = CRecordFileCacheStorePartOfFile.getPosition(aRecord, 0);
        // The entry must already exist and the chunk must fit inside it; otherwise the CException
        // from CFileList propagates and success is never set.
        mFileCache.storePartOfFile(hash, fileType, bytes, position);

        aEnvelope.setResultSuccess();

        return true;
    }
}
