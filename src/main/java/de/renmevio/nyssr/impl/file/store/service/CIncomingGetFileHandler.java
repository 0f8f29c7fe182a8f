package de.renmevio.nyssr.impl.file.store.service;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreFile;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreGetFileInfo;
import de.renmevio.nyssr.impl.file.store.database.CFileEntry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;

import org.jetbrains.annotations.NotNull;

/**
 * Answers a file info request in place: the file record of the request (hash or path) gets hash,
 * path, length and both times of the stored file. An unknown file is answered with code 5.
 */
class CIncomingGetFileHandler {

	private static final ILogger LOG = CLoggerFactory.getLogger(CIncomingGetFileHandler.class);

	private final CFileStore mFileStore;

	CIncomingGetFileHandler(@NotNull CFileStore aFileStore) {
		mFileStore = aFileStore;
	}	// CIncomingGetFileHandler

	void processIncomingGetFile(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		CRecord file = CRecordFileStoreGetFileInfo.getFile(aRecord, null);
		CUtilCheck.checkNotNullEx(file, "File record missing");

		// Ein gültiger Hash hat Vorrang vor dem Pfad.
		String path = CRecordFileStoreFile.getPath(file, null);
		String hash = CRecordFileStoreFile.getHash(file, null);
		CFileEntry entry = mFileStore.getFileList().get(path, hash);
		if (entry == null) {
			LOG.debug("File info: unknown file path={}, hash={}", path, hash);
			aEnvelope.setResult(CResultCode.NOT_FOUND, "File not found");
			return;
		}	// if

		entry.toRecord(file);
		aEnvelope.setResultSuccess();
	}	// processIncomingGetFile

}	// CIncomingGetFileHandler
