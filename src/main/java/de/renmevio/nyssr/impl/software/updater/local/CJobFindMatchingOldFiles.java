/*
 * Serial job that reuses files from an old directory before anything is downloaded. It first
 * creates or empties the destination. Then, for each entry found directly in the old directory, it
 * looks for a download request with the same file name and, when the request has a hash, the same
 * MD5 in base32. A matched file is copied into the destination and set on its request, so a later
 * download step skips it. An unmatched file is handed to the file store as a notification.
 * Per-file errors are only logged; a failure clearing the destination or listing the old directory
 * ends start with an exception.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreAddLocalFile;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.files.CUtilFile;
import de.renmevio.nyssr.util.hash.CMd5;
import de.renmevio.nyssr.util.hash.CUtilMd5;
import de.renmevio.nyssr.util.job.serial.ISerialJobQueueEntry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CJobFindMatchingOldFiles implements ISerialJobQueueEntry {

	private static final ILogger LOG = CLoggerFactory.getLogger(CJobFindMatchingOldFiles.class);

	private final CSerialJobMachine mParent;
	private final ITarget mTarget;
	private final String mDir;
	private final Path mSourcePath;
	private final Path mDestinationPath;
	/**
	 * MD5 results are cached by file name only, which is enough because one job lists a single
	 * directory.
	 */
	private final Map<String, String> mOldFileHashes;

	/**
	 * These request objects are filled in place, so whoever holds the same map sees the files set
	 * here.
	 */
	private final Map<String, CDownloadRequest> mDownloadRequests;

	CJobFindMatchingOldFiles(
			@NotNull CSerialJobMachine aParent,
			@NotNull ITarget aTarget,
			@NotNull String aDir,
			@NotNull Path aSourcePath,
			@NotNull Path aDestinationPath,
			@NotNull Map<String, CDownloadRequest> aFiles
	) {
		super();

		mOldFileHashes = new HashMap<>();

		mParent = aParent;
		mTarget = aTarget;
		mDir = aDir;
		mSourcePath = aSourcePath;
		mDestinationPath = aDestinationPath;
		mDownloadRequests = aFiles;
	}

	@Override
	@NotNull
	public String getId() {
		return "FindMatchingOldFiles" + mDir;
	}

	@Override
	public void stop() {
	}

	@Override
	public void start() throws Exception {
		// Create and clear the final directory
		createOrClearDirectory(mDestinationPath);

		// Process files in the old directory
		findMatchingOldFiles(mDir, mSourcePath, mDestinationPath);

		// This is reached only if clearing and listing did not throw; individual copy failures do
		// not prevent it.
		mParent.jobFinished(this);
	}

	private void createOrClearDirectory(@NotNull Path aDir) throws CException {
		final File dir = aDir.toFile();

		if (dir.exists()) {
			CUtilFile.removeAllFilesInDirectory(dir);
		} else {
			CUtilFile.createDirectoriesEx(dir);
		}
	}

	/**
	 * aRelativePath is the job's directory name and is passed to the file store as the relative
	 * destination.
	 */
	private void findMatchingOldFiles(@NotNull String aRelativePath, @NotNull Path aOldDir, @NotNull Path aNewDir) throws CException {
		try (Stream<Path> list = Files.list(aOldDir)) {
			// Only direct entries are visited; subdirectories are not searched.
			list.forEach(sourceFile -> processFileInOldDir(sourceFile, aRelativePath, aNewDir));
		} catch (IOException aException) {
			throw new CException(aException);
		}
	}

	private void processFileInOldDir(@NotNull Path aSourceFile, @NotNull String aRelativePath, @NotNull Path aNewDir) {
		final CDownloadRequest request = fileMatchRequest(aSourceFile);

		if (request == null) {
			// add files without request to file store
			try {
				// This is a notification, so no answer is awaited; only a failure to send is
				// logged.
				addFileToFileStore(aRelativePath, aSourceFile);
			} catch (CException aException) {
				LOG.error("Couldn't add file to FileStore: {}: {}", aSourceFile, aException.getMessage());
			}
		} else {
			try {
				final Path fileName = aSourceFile.getFileName();
				// Matching requires the request's filename to equal a bare file name, so the copy
				// lands directly in the destination under that name.
				final Path newFile = aNewDir.resolve(fileName);

				Files.copy(aSourceFile, newFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);

				// The file is set only after a successful copy; after a failure the request stays
				// open and is downloaded later.
				request.setFile(newFile.toFile());
			} catch (IOException aException) {
				LOG.error("Couldn't copy file {} to {}: {}", aSourceFile, aNewDir, aException.getMessage());
			}
		}
	}

	private CDownloadRequest fileMatchRequest(@NotNull Path aOldFile) {
		// The first request that matches wins. A request without a hash matches any file of that
		// name, and the MD5 is computed only once the names are equal.
		for (CDownloadRequest request : mDownloadRequests.values()) {
			final String requestedFilename = request.getFilename();
			final String oldFilename = aOldFile.getFileName().toString();

			if (requestedFilename.equals(oldFilename)) {
				final String requestHash = request.getHash();

				if (CUtilString.isValid(requestHash)) {
					final String oldHash = getOldFileHash(aOldFile.toFile());

					// The comparison is a case-sensitive string equality; a null old hash, when
					// the MD5 could not be computed, never matches.
					if (requestHash.equals(oldHash)) {
						return request;
					}
				} else {
					return request;
				}
			}
		}

		// no filename + hash match found
		return null;
	}

	private void addFileToFileStore(@NotNull String aRelativeDestDir, @NotNull Path aSourceFile) throws CException {
		final CEnvelope env = CEnvelope.forLocalNanoService(CRecordFileStoreAddLocalFile.class);
		final CRecord record = CRecordFileStoreAddLocalFile.create();

		CRecordFileStoreAddLocalFile.setPath(record, aSourceFile.toString());
		CRecordFileStoreAddLocalFile.setRelativeDestinationPath(record, aRelativeDestDir);

		mTarget.sendNotification(env, record);
	}

	@Nullable
	private String getOldFileHash(@NotNull File aFile) {
		final String name = aFile.getName();

		String hash = mOldFileHashes.get(name);

		if (hash == null) {
			// A null result is not cached, so the next lookup for that name tries again.
			final CMd5 md5 = CUtilMd5.calculate(aFile, null);

			if (md5 != null) {
				// The base32 form is what is compared against the hash taken from the request's
				// search string.
				hash = md5.toBase32();

				mOldFileHashes.put(name, hash);
			}
		}

		return hash;
	}
}
