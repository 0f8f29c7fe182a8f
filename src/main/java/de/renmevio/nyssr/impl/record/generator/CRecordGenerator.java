/*
 * Scans a directory tree for record.xml and record.json files, parses each into a fresh record
 * database and writes one Java source per record entry next to the file it came from.
 * processDirectory checks the path, then searchInDirectory recurses and hands each non-ignored
 * file to processFile, which picks the parser by file name. Each record is written by a new
 * CRecordWriter that calls back here for the shared import handler and for package lines built
 * from the source prefix.
 */
package de.renmevio.nyssr.impl.record.generator;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.record.db.IRecordDatabase;
import de.renmevio.nyssr.record.db.IRecordDatabaseFactory;
import de.renmevio.nyssr.record.db.IRecordEntry;
import de.renmevio.nyssr.record.parser.json.IRecordParserJson;
import de.renmevio.nyssr.record.parser.xml.IRecordParserXml;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.util.files.CUtilFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class CRecordGenerator implements IAppContext
{
	private static final ILogger LOG = CLoggerFactory.getLogger(CRecordGenerator.class);

	private static final int SEARCH_RECORDS = 1;

	/**
	 * Directory names in lower case whose files are skipped; they are matched against the
	 * lower-cased canonical path.
	 */
	private static final String[] PATH_IGNORE = {"bin",};

	private final IRecordDatabaseFactory mRecordDatabaseFactory;
	private final IRecordParserXml mRecordParserXml;
	private final IRecordParserJson mRecordParserJson;

	private final CImportHandler mImportHandler = new CImportHandler();
	@NotNull
	private String mSourcePrefix;


	public CRecordGenerator(@NotNull final IRecordDatabaseFactory aRecordDatabaseFactory,
	                        @NotNull final IRecordParserXml aRecordParserXml,
	                        @NotNull final IRecordParserJson aRecordParserJson,
	                        @NotNull final String aSourcePrefix)
	{
		LOG.info("Record Generator component started.");
		mRecordDatabaseFactory = aRecordDatabaseFactory;
		mRecordParserXml = aRecordParserXml;
		mRecordParserJson = aRecordParserJson;
		mSourcePrefix = aSourcePrefix;
	}

	@Override
	@NotNull
	public CImportHandler getImportHandler()
	{
		return mImportHandler;
	}

	@Override
	@NotNull
	public String getPackage(@NotNull final String aDirectory)
	{
		// Turns the directory into a package name relative to mSourcePrefix and wraps it as a
		// whole statement, e.g. "package a.b;" for a resolved name a.b.
		@NotNull String pac = CUtilFile.getPackage(aDirectory, mSourcePrefix);
		pac = "package " + pac + ';';
		return pac;
	}

	@Override
	@NotNull
	public String getSourcePrefix()
	{
		return mSourcePrefix;
	}

	@Override
	public void setSourcePrefix(@NotNull final String aSourcePrefix)
	{
		mSourcePrefix = aSourcePrefix;
	}


	private boolean ignorePath(final File aFile) throws IOException
	{
		// Lowering makes the match case-insensitive: a file under /proj/Bin/ gives
		// "/proj/bin/...", which contains "/bin/" and is ignored. Separators on both sides keep a
		// folder such as "binary" from matching.
		final String path = aFile.getCanonicalPath().toLowerCase();
		String search;

		for (final String s : PATH_IGNORE)
		{
			search = File.separator + s + File.separator;

			if (path.contains(search))
			{
				return true;
			}
		}

		return false;
	}

	private IRecordDatabase parseJsonFile(@NotNull final Path aPath) throws Exception
	{
		final IRecordDatabase db = mRecordDatabaseFactory.createRecordDatabase();
		mRecordParserJson.parseFile(db, aPath);
		return db;
	}

	private IRecordDatabase parseXmlFile(@NotNull final Path aPath) throws CException
	{
		final IRecordDatabase db = mRecordDatabaseFactory.createRecordDatabase();
		mRecordParserXml.parseFile(db, aPath);
		return db;
	}

	@Override
	public void processDirectory(final String aScanDir) throws Exception
	{
		final File f = new File(aScanDir);

		if (!f.exists())
		{
			throw new Exception("Path does not exist: " + aScanDir);
		}

		if (!f.isDirectory())
		{
			throw new Exception("Path is no directory: " + aScanDir);
		}

		searchInDirectory(f, SEARCH_RECORDS);
		LOG.info("Parsing finished.");
	}

	private void processFile(@NotNull final File aFile) throws Exception
	{
		// Stays null for any other file name, so such files are skipped without error.
		IRecordDatabase db = null;

		if (aFile.getName().equalsIgnoreCase("record.xml"))
		{
			final String path = aFile.getCanonicalPath();
			LOG.info("Parse {}", path);
			db = parseXmlFile(aFile.toPath());
		}
		else if (aFile.getName().equalsIgnoreCase("record.json"))
		{
			final String path = aFile.getCanonicalPath();
			LOG.info("Parse {}", path);
			db = parseJsonFile(aFile.toPath());
		}

		if (db != null)
		{
			final File fileDirectory = aFile.getParentFile();
			final String directory = fileDirectory.getCanonicalPath();
			final Collection<IRecordEntry> records = db.getRecords();

			for (final IRecordEntry record : records)
			{
				// A new writer per record keeps each record's text buffer separate; output goes to
				// the directory holding the record file.
				final CRecordWriter mw = new CRecordWriter(this);
				mw.write(directory, record);
			}
		}
	}

	private void searchInDirectory(@NotNull final File aDir, final int aSearchType) throws CException
	{
		boolean error = false;

		// listFiles returns null when the directory can't be read, which requireNonNull turns into
		// a NullPointerException.
		for (final File f : Objects.requireNonNull(aDir.listFiles()))
		{
			if (f.isDirectory())
			{
				// Subdirectories are entered even under an ignored path, since the ignore check
				// applies to files only. A CException from a subdirectory is not caught here, so
				// it ends the loop over this directory's remaining entries.
				searchInDirectory(f, aSearchType);
			}
			else
			{
				try
				{
					if (!ignorePath(f))
					{
						if (aSearchType == SEARCH_RECORDS)
						{
							processFile(f);
						}
					}
				}
				catch (final Exception e)
				{
					// Logging and flagging instead of rethrowing lets the other files of this
					// directory still be tried; the flag then raises one PARSING_ERROR after the
					// loop.
					LOG.error(e, "Error on parsing file {}", f);
					error = true;
				}
			}
		}

		if (error)
		{
			throw new CException(CResultCode.PARSING_ERROR);
		}
	}

	@Override
	public void write()
	{
		LOG.info("Writing finished.");
	}
}
