/*
 * Serial job that, once the machine holds the NY_SoftwareUpdate right, creates or empties the
 * destination directory and copies every entry found directly in the source directory into it.
 * Without the right, the machine finishes with MISSING_RIGHT and nothing on disk changes. The
 * rights come from CJobCheckSession, so that job has to run first. Copy and listing failures leave
 * start as exceptions, and jobFinished is called only after every entry was copied.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.util.files.CUtilFile;
import de.renmevio.nyssr.util.job.serial.ISerialJobQueueEntry;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

class CJobCopyOldFiles implements ISerialJobQueueEntry {

	private static final ILogger LOG = CLoggerFactory.getLogger(CJobCopyOldFiles.class);

	private final CSerialJobMachine mParent;
	private final Path mSourcePath;
	private final Path mDestinationPath;

	CJobCopyOldFiles(@NotNull CSerialJobMachine aParent, @NotNull Path aSourcePath, @NotNull Path aDestinationPath) {
		super();

		mParent = aParent;
		mSourcePath = aSourcePath;
		mDestinationPath = aDestinationPath;
	}

	@Override
	@NotNull
	public String getId() {
		return "CopyOldFiles(" + mDestinationPath + ')';
	}

	@Override
	public void stop() {
	}

	@Override
	public void start() throws Exception {
		// The rights check happens before any directory is created, cleared or written.
		final boolean hasRight = mParent.checkRight("NY_SoftwareUpdate");

		if (!hasRight) {
			LOG.error("Insufficient rights to perform software update");

			mParent.finish(CResultCode.MISSING_RIGHT, "Insufficient rights to perform software update");

			return;
		}

		// copy all files in the directory
		copyFiles(mSourcePath, mDestinationPath);

		mParent.jobFinished(this);
	}

	private void copyFiles(@NotNull Path aSourcePath, @NotNull Path aDestinationPath) throws CException {
		// This throws before the destination is touched, so a missing source leaves the
		// destination as it was.
		CUtilFile.throwIfFileDoesntExist(aSourcePath.toFile());

		// Files left in the destination from an earlier run are removed before copying.
		createOrClearDirectory(aDestinationPath);

		// Files.list returns only direct entries, not nested ones; try-with-resources closes the
		// directory stream.
		try (Stream<Path> list = Files.list(aSourcePath)) {

			list.forEach(sourceFile -> {
				try {
					// Each copy keeps the source's file name at the top level of the destination.
					final Path targetFile = aDestinationPath.resolve(sourceFile.getFileName());

					Files.copy(sourceFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					// A failed copy ends the update with result 2, as a failed listing does; the
					// files after it are not copied.
					LOG.error("Error copying the file: {}", sourceFile.getFileName());
					// Wrapping lets the checked exception leave the forEach lambda, which cannot
					// throw IOException.
					throw new UncheckedIOException(e);
				}
			});

			LOG.debug("All files have been copied to the target directory.");
		} catch (IOException aException) {
			// A failure to open the listing is wrapped into CException.
			throw new CException(aException);
		}
	}

	private void createOrClearDirectory(@NotNull Path aDir) throws CException {
		final File dir = aDir.toFile();

		if (dir.exists()) {
			CUtilFile.removeAllFilesInDirectory(dir);
		} else {
			CUtilFile.createDirectoriesEx(dir);
		}
	}
}
