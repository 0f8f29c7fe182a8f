/*
 * Parses a requested file entry of the form name or name(hash) into a filename and an optional
 * hash, and holds the file that was found for it. The matching and download jobs read the
 * filename, hash and relative path from it and record the located file with setFile. A null file
 * marks a request that is still open. CJobDownloadDirectory finds a request again by rebuilding
 * the key as path plus "(hash)".
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CDownloadRequest {

	private static final ILogger LOG = CLoggerFactory.getLogger(CDownloadRequest.class);
	/**
	 * Group 1 takes one or more word characters, whitespace, '.', '#', '\', '/' or '-'; group 2 is
	 * an optional trailing parenthesised run of word characters. Example: "lib/a.jar(ABC1)" gives
	 * "lib/a.jar" and "ABC1", "a.jar" gives a null hash, and a name containing '+' or ':' does not
	 * match.
	 */
	private static final String REGEX = "^([\\w\\s.#\\\\/-]+)(?:\\((\\w*)\\))?$";
	private static final Pattern PATTERN = Pattern.compile(REGEX);

	private final String mFilename;
	private final String mHash;
	private final String mPath;
	private final String mRelativePath;
	/**
	 * This is the only mutable field; it stays null until a job copies or downloads the file for
	 * this request.
	 */
	private File mFile;
	private final String mSearchString;

	@Contract("_, _ -> new")
	@NotNull
	static CDownloadRequest parse(@NotNull String aPath, @NotNull String aSearchString) throws CException {
		// matches() must cover the whole string, so trailing text after the parentheses makes the
		// parse fail.
		Matcher matcher = PATTERN.matcher(aSearchString);

		if (matcher.matches()) {
			String filename = matcher.group(1);  // everything before (optional)hash
			String hash = matcher.group(2);      // hash if present, otherwise null

			return new CDownloadRequest(aSearchString, aPath, filename, hash);
		} else {
			throw new CException(CResultCode.INVALID_FORMAT)
					.append("Input does not correspond to the expected format: ")
					.append(aSearchString);
		}
	}

	CDownloadRequest(@NotNull String aSearchString, @NotNull String aPath, @NotNull String aFilename, @Nullable String aHash) {
		super();

		mSearchString = aSearchString;
		mPath = aPath;
		mFilename = aFilename;
		mHash = aHash;

		// Example: path "lib" and filename "a.jar" give "lib/a.jar" with a '/' separator; the
		// value is fixed at construction.
		mRelativePath = mPath + File.separator + mFilename;
	}

	@Nullable
	public String getHash() {
		return mHash;
	}

	@NotNull
	public String getFilename() {
		return mFilename;
	}

	@NotNull
	public String getPath() {
		return mPath;
	}

	@Nullable
	public File getFile() {
		return mFile;
	}

	public void setFile(@Nullable File aFile) {
		mFile = aFile;
	}

	@NotNull
	public String getSearchString() {
		return mSearchString;
	}

	@Override
	public String toString() {
		// The search string is used here instead of the filename so the hash stays visible, e.g.
		// "lib/a.jar(ABC1)".
		return mPath + File.separator + mSearchString;
	}

	@NotNull
	public String getRelativePath() {
		return mRelativePath;
	}
}
