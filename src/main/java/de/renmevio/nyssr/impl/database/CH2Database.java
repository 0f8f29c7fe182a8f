/*
 * Opens one H2 connection described by string properties. open builds a JDBC URL from the type,
 * path, name and optional cipher, joins the passwords, and connects through DriverManager.
 * activate stores the properties and must run before open, since open reads them; deactivate and
 * close close the held connection, ignoring close errors.
 */
package de.renmevio.nyssr.impl.database;

import de.renmevio.nyssr.database.CDbConstants;
import de.renmevio.nyssr.database.CPropertyKeys;
import de.renmevio.nyssr.database.EDatabaseType;
import de.renmevio.nyssr.database.IH2Database;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.files.CUtilPath;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.UUID;

class CH2Database implements IH2Database
{
	private final static ILogger LOG = CLoggerFactory.getLogger(CH2Database.class);
	private final static int SB1_SIZE = 100;
	private Connection mConnection;
	private CStringProperties mProperties;

	public void activate(CStringProperties aProperties)
			throws CException
	{
		mProperties = aProperties;
		open();
	}

	@Override
	public void close()
	{
		if (mConnection != null)
		{
			try
			{
				mConnection.close();
			}
			catch (SQLException aE)
			{
				// nothing to do
			}
		}
	}

	public void deactivate()
	{
		close();
	}

	@Override
	public Connection getConnection()
	{
		return mConnection;
	}

	@Override
	public boolean isOpen()
	{
		return mConnection != null;
	}

	@Override
	public Connection open()
			throws CException
	{
		// compute url
		StringBuilder urlBuilder = new StringBuilder(SB1_SIZE);
		// valueOf is case-sensitive and throws IllegalArgumentException for an unknown name,
		// outside the try below, so that error is not wrapped in CException.
		String dbType = mProperties.get(CPropertyKeys.DB_TYPE, CPropertyKeys.DEFAULT_DB_TYPE);
		EDatabaseType type = EDatabaseType.valueOf(dbType);
		if (type == EDatabaseType.EMBEDDED)
		{
			String dbPath = mProperties.get(CPropertyKeys.PATH, CPropertyKeys.DEFAULT_PATH);
			Path path = Paths.get(dbPath);
			// A relative path is resolved against the current directory. With . and a current path
			// /app, the directory becomes /app/. and the default name database is appended after
			// the separator.
			if (!path.isAbsolute()) path = Paths.get(CUtilPath.getCurrentPath(), dbPath);
			String dbName = mProperties.get(CPropertyKeys.NAME, CPropertyKeys.DEFAULT_NAME);

			urlBuilder.append(CDbConstants.H2_URL);
			urlBuilder.append(CUtilString.ensureLastChar(path.toString(), File.separatorChar));
			urlBuilder.append(dbName);
		}
		else
		{
			urlBuilder.append(CDbConstants.H2_URL_MEMORY);
			// A random UUID name gives every open call its own separate in-memory database.
			String dbName = UUID.randomUUID().toString();
			urlBuilder.append(dbName);
		}
		String cipher = mProperties.get(CPropertyKeys.CIPHER, CPropertyKeys.DEFAULT_CIPHER);
		if (CUtilString.isValid(cipher))
		{
			urlBuilder.append(";CIPHER="); // $NON-NLS$
			urlBuilder.append(cipher);
		}
		String url = urlBuilder.toString();

		// get user
		String userId = mProperties.get(CPropertyKeys.USER_ID, CPropertyKeys.DEFAULT_USER_ID);
		String userPw = mProperties.get(CPropertyKeys.USER_PW, CPropertyKeys.DEFAULT_USER_PW);
		String databasePw = mProperties.get(CPropertyKeys.DATABASE_PW, CPropertyKeys.DEFAULT_DATABASE_PW);
		// When both values pass isValid, the string is the database password, a space, then the
		// user password, so db and usr give "db usr". With only the user password it is that
		// password alone; with only the database password it ends in a space.
		StringBuilder passwordBuilder = new StringBuilder(SB1_SIZE);
		if (CUtilString.isValid(databasePw))
		{
			passwordBuilder.append(databasePw);
			passwordBuilder.append(" ");
		}
		if (CUtilString.isValid(userPw)) passwordBuilder.append(userPw);

		// open
		try
		{
			// Loads the H2 driver class so DriverManager can find it. Any failure here or while
			// connecting, even an Error, is logged and rethrown as CException with code EXCEPTION.
			Class.forName(CDbConstants.H2_DRIVER);
			String pw = passwordBuilder.toString();
			mConnection = DriverManager.getConnection(url, userId, pw);
			LOG.info("H2 database successfully opened: {}", url);
		}
		catch (Throwable e)
		{
			LOG.error(e, "Exception on opening the database: URL = {}, {}", url); // $NON-NLS$
			throw new CException(CResultCode.EXCEPTION).append(e);
		}
		return mConnection;
	}
}
