package de.renmevio.nyssr.impl.file.store.service;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.file.store.common.CUtilFileStore;
import de.renmevio.nyssr.impl.file.store.database.CFileEntry;
import de.renmevio.nyssr.impl.file.store.records.CRecordFileStoreGetChunk;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.files.CUtilFile;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CDeliverChunkHandler {

	private static final ILogger LOG = CLoggerFactory.getLogger(CDeliverChunkHandler.class);

	private final IFileStore mFileStore;

	CDeliverChunkHandler(@NotNull IFileStore aFileStore) {
		mFileStore = aFileStore;
	}	// CDeliverChunkHandler

	/**
	 * Answers a chunk request in place: the bytes go into the same record and the envelope is
	 * marked successful. Any failed check throws before the record is changed.
	 */
	void processRequestChunk(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		// Parameter
		String hash = CRecordFileStoreGetChunk.getHash(aRecord, null);
		CUtilCheck.checkArgument(hash, "Hash");

		// File Info holen
		CFileEntry file = mFileStore.getFileEntryByHash(hash);

		// Soll Datei existieren?
		CUtilCheck.checkNotNullEx(file, "File not found");

		// Gültige Position?
		long position = CRecordFileStoreGetChunk.getChunkPosition(aRecord, -1L);
		// A missing position defaults to -1 and fails here. An empty file is read at position 0.
		CUtilCheck.checkTrueEx(position >= 0 && (position < file.getFileLength() || position == 0), "Position invalid");

		// Gültige Chunk-Länge?
		int chunkLength = CRecordFileStoreGetChunk.getChunkLength(aRecord, -1);
		// The sum is a long, so it cannot overflow int, and a zero-length chunk is allowed.
		// Example: with length 100 and position 90, at most 10 bytes pass.
		CUtilCheck.checkTrueEx(chunkLength >= 0 && position + chunkLength <= file.getFileLength(), "Length invalid");

		LOG.debug("Get Chunk from file {}: {} bytes at pos {}", hash, chunkLength, position);

		// Daten laden
		byte[] bytes;
		Path directory = mFileStore.getDirectoryForIndexedFiles();
		// Without a directory for indexed files, the bytes come from the entry held in memory.
		// A file scanned without a hash in its name is read from the entry's own file.
		if (file.getFile() != null) {
			bytes = CUtilFile.readChunk(file.getFile(), position, chunkLength);
		} else if (directory != null) {
			bytes = readChunk(directory, file.getRelativePath(), file.getHash(), position, chunkLength);
		} else {
			bytes = file.getChunkFromMemory(position, chunkLength);
		}	// if,else

		// Einpacken
		CRecordFileStoreGetChunk.setBytes(aRecord, bytes);

		// OK!
		aEnvelope.setResultSuccess();
	}	// processRequestChunk

	private byte[] readChunk(@NotNull Path aBaseDirectory, @NotNull String aRelativePath, @Nullable String aHash,
			long aFilePosition, int aChunkLength) throws CException {
		File f = CUtilFileStore.getFile(aBaseDirectory, aRelativePath, false, aHash);
		return CUtilFile.readChunk(f, aFilePosition, aChunkLength);
	}	// readChunk

}	// CDeliverChunkHandler
