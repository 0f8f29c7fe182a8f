/*
 * Serial job that gets each file still missing from one directory from the local file store and
 * copies it into the destination under its relative path. start registers the job as a target, and
 * the registry's start-target message sends one request for every CDownloadRequest whose file is
 * null. If the map is the one CJobFindMatchingOldFiles already filled, files found there are not
 * requested again. Each answer is matched back to its request by path plus hash, recorded, and
 * copied after a check that the target stays inside the destination. When every request has a
 * file, jobFinished is called; any failure ends the whole machine instead.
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
import de.renmevio.nyssr.result.CResultCode;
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

class CJobDownloadDirectory extends CTarget implements ISerialJobQueueEntry {

	private static final ILogger LOG = CLoggerFactory.getLogger(CJobDownloadDirectory.class);

	private final ITargetRegistry mTargetRegistry;
	private final CSerialJobMachine mParent;
	private final String mDirName;
	private final Path mDestinationPath;
	/**
	 * Lookups use the key form built in getFileFromMap; an entry whose file is non-null counts as
	 * done.
	 */
	private final Map<String, CDownloadRequest> mDownloadRequests;

	CJobDownloadDirectory(
			@NotNull ITargetRegistry aTargetRegistry,
			@NotNull CSerialJobMachine aParent,
			@NotNull String aDirName,
			@NotNull Map<String, CDownloadRequest> aFiles,
			@NotNull Path aDestinationPath
	) {
		super();

		mTargetRegistry = aTargetRegistry;
		mParent = aParent;

		mDirName = aDirName;
		mDownloadRequests = aFiles;
		mDestinationPath = aDestinationPath;

		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordFileStoreRequestFile.ID, this::asyncRequestFile);
	}

	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		try {
			// A false result means nothing was missing and no answers will come, so the job
			// finishes right here.
			if (!requestMissingFiles()) {
				mParent.jobFinished(this);
			}
		} catch (CException aException) {
			LOG.error("Error on download files: {}", aException.toString());

			// A failure while sending requests ends the machine with the exception's own code.
			mParent.finish(aException.getCode(), aException.getMessage());
		}

		// The start request is acknowledged with success whether or not the sends succeeded.
		aEnvelope.setResultSuccess();

		return true;
	}

	private boolean asyncRequestFile(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		// Only answers to this job's own requests are handled; incoming requests of this type are
		// left to others.
		if (!aEnvelope.isAnswer()) {
			return false;
		}

		final CResult result = aEnvelope.getResult();

		if (!result.hasSuccess()) {
			mParent.finish(result.getCode(), result.getText());
			return true;
		}

		// These fields are null when the answer lacks them.
		final String path = CRecordFileStoreRequestFile.getPath(aRecord, null);
		final String hash = CRecordFileStoreRequestFile.getHash(aRecord, null);
		File file = (File)CRecordFileStoreRequestFile.getFile(aRecord, null);
		// Example: path "lib/a.jar" and hash "ABC1" look up "lib/a.jar(ABC1)", and with no hash
		// the key is "lib/a.jar". The answer's path therefore has to equal the relative path sent
		// in requestFile.
		final CDownloadRequest request = getFileFromMap(hash, path);

		// An answer that cannot be matched, or that carries no file, ends the machine with ERROR.
		if (file == null || request == null) {
			mParent.finish(CResultCode.ERROR, "Error copying " + path);
			return true;
		}

		file = file.getAbsoluteFile();

		// The file is recorded before the copy; if the copy fails, the machine finishes anyway.
		request.setFile(file);

		// copy the file to the final directory with the new location
		final String relativePath = request.getRelativePath();
		final Path basePath = mDestinationPath.toAbsolutePath().normalize();
		// Normalizing before startsWith rejects paths that climb out of the destination. The
		// filename pattern allows '.' and '/', so with base "/opt/new" the relative path
		// "lib/../../x" becomes "/opt/x" and is refused.
		final Path newPath = basePath.resolve(relativePath).normalize();

		if (!newPath.startsWith(basePath)) {
			LOG.error("File {} is outside of directory {}", relativePath, basePath);

			mParent.finish(CResultCode.ERROR, "Error copying " + path);
			return true;
		}

		try {
			// COPY_ATTRIBUTES keeps the file's timestamps; Files.copy does not create missing
			// parent directories, so a missing one leads to the EXCEPTION branch.
			Files.copy(file.toPath(), newPath, StandardCopyOption.COPY_ATTRIBUTES,  StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException aException) {
			LOG.error("Couldn't copy file {} to new Directory: {}", file, aException.getMessage());

			mParent.finish(CResultCode.EXCEPTION, "Error copying " + newPath);
			return true;
		}

		// Only the answer that fills the last missing file completes the job; earlier answers just
		// return true.
		if (checkWhetherAllFilesArePresent()) {
			mParent.jobFinished(this);
		}

		return true;
	}

	@Override
	@NotNull
	public String getId() {
		// The directory name is appended, so each download job gets its own id.
		return "Downloader" + mDirName;
	}

	@Override
	public void stop() {
		deregisterTarget();
	}

	@Override
	public void start() throws CException {
		mTargetRegistry.registerTarget(this);
	}

	/**
	 * The hash is appended under the same isValid test that requestFile uses when setting it, so
	 * both sides build the same key.
	 */
	private CDownloadRequest getFileFromMap(@Nullable String aHash, @NotNull String aPath) {
		String key = aPath;

		if (CUtilString.isValid(aHash)) {
			key += '(' + aHash + ')';
		}

		return mDownloadRequests.get(key);
	}

	/**
	 * The scan stops at the first request whose file is still null.
	 */
	private boolean checkWhetherAllFilesArePresent() {
		for (CDownloadRequest request : mDownloadRequests.values()) {
			final File file = request.getFile();

			if (file == null) {
				System.out.println("File ending: " + request.getRelativePath());
				return false;
			}
		}

		System.out.println("All files downloaded.");
		return true;
	}

	private boolean requestMissingFiles() throws CException {
		boolean requestRunning = false;

		// All missing files are requested at once, so answers can arrive in any order; matching by
		// key handles that.
		for (CDownloadRequest request : mDownloadRequests.values()) {
			final File file = request.getFile();

			if (file == null) {
				requestRunning = true;

				final String path = request.getRelativePath();
				final String hash = request.getHash();

				requestFile(hash, path);
			}
		}

		return requestRunning;
	}

	private void requestFile(@Nullable String aHash, @NotNull String aRelativePath) throws CException {
		final CEnvelope env = CEnvelope.forLocalNanoService(CRecordFileStoreRequestFile.class);
		final CRecord record = CRecordFileStoreRequestFile.create();

		CRecordFileStoreRequestFile.setPath(record, aRelativePath);

		if (CUtilString.isValid(aHash)) {
			CRecordFileStoreRequestFile.setHash(record, aHash);
		}

		// FILE delivery means the answer carries a File object, which asyncRequestFile reads
		// through getFile.
		CRecordFileStoreRequestFile.setDeliveryType(record, EFileDeliveryType.FILE.getType());

		sendRequest(env, record);
	}
}
