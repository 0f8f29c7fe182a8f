/*
 * Base helper for table classes that share one JDBC connection: each execute method prepares the
 * SQL, lets an IPrepareStatement callback bind parameters, runs the statement and, for queries,
 * passes the result set to an IHandleResult callback. SQL errors are logged and turned into
 * fallback return values instead of being thrown. One stopwatch wraps every statement, so its
 * accumulated time, logged by printStat, covers all calls.
 */
package de.renmevio.nyssr.database;

import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.time.stopwatch.CStopWatch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CH2Table
{
	private final ILogger mLogger;
	private final String mName;
	private final Connection mConnection;
	private final CStopWatch mWatch = new CStopWatch();

	protected CH2Table(
			@NotNull Connection aConnection,
			@NotNull ILogger aLogger,
			@NotNull String aName)
	{
		mConnection = aConnection;
		mLogger = aLogger;
		mName = aName;
	}

	/**
	 * Looks the table up in the metadata under catalog USERDB and schema PUBLIC. The name is a
	 * JDBC pattern, so _ and % match any characters. Returns false when nothing matches or the
	 * lookup throws.
	 */
	protected boolean existTable(@NotNull String aTableName)
	{
		try (ResultSet rs = mConnection.getMetaData().getTables("USERDB", "PUBLIC", aTableName, null))
		{
			if (rs == null) return false;
			return rs.next();
		}
		catch (SQLException aE)
		{
			aE.printStackTrace();
		}
		return false;
	}

	@Nullable
	protected <T> T executeQuery(
			@NotNull String aSql,
			@NotNull String aName,
			@Nullable IPrepareStatement aPrep,
			@Nullable IHandleResult<T> aResultHandler)
	{
		mWatch.start();
		// using syntax benefit from closing result set and statement
		try (PreparedStatement statement = mConnection.prepareStatement(aSql))
		{
			if (aPrep != null) aPrep.prepare(statement);
			ResultSet rs = statement.executeQuery();
			// The handler runs while the statement is still open, because closing the statement
			// also closes its result set. With no handler the query still runs and null is
			// returned.
			if (aResultHandler != null)
			{
				return aResultHandler.handleResult(rs);
			}
		}
		catch (SQLException e)
		{
			mLogger.error(e, "Error {}.{}: ", mName, aName); // $NON-NLS$
		}
		finally
		{
			mWatch.stop();
		}
		return null;
	}

	protected long executeQueryLong(
			@NotNull String aSql,
			@NotNull String aName,
			@Nullable IPrepareStatement aPrep)
	{
		// Yields 0 both when no row comes back and when the query fails, so callers cannot tell
		// the two apart.
		Long result = executeQuery(aSql, aName, aPrep, rs -> (rs != null && rs.next()) ? rs.getLong(1) : 0L);
		return result == null ? 0L : result;
	}

	@Nullable
	protected String executeQueryString(
			@NotNull String aSql,
			@NotNull String aName,
			@Nullable IPrepareStatement aPrep)
	{
		// Null means either no row or a failed query.
		return executeQuery(aSql, aName, aPrep, rs -> rs.next() ? rs.getString(1) : null);
	}

	@Nullable
	protected List<String> executeQueryStringList(
			@NotNull String aSql,
			@NotNull String aName,
			@Nullable IPrepareStatement aPrep)
	{
		// An empty list means no rows; null means the query failed.
		return executeQuery(aSql, aName, aPrep, rs -> {
			List<String> list = new ArrayList<>();
			while (rs.next()) list.add(rs.getString(1));
			return list;
		});
	}

	protected int executeUpdate(
			@NotNull String aSql,
			@NotNull String aName,
			@Nullable IPrepareStatement aPrep)
	{
		mWatch.start();
		// using syntax benefit from closing result set and statement
		try (PreparedStatement statement = mConnection.prepareStatement(aSql))
		{
			if (aPrep != null) aPrep.prepare(statement);
			return statement.executeUpdate();
		}
		catch (SQLException e)
		{
			mLogger.error(e, "Error {}: ", aName); // $NON-NLS$
		}
		finally
		{
			mWatch.stop();
		}
		// -1 marks a failed statement, while 0 or more is the row count JDBC reports.
		return -1;
	}

	public void printStat(@NotNull ILogger aLogger)
	{
		aLogger.debug("Time used: {}: {} ns", mName, mWatch.getAccumulatedTime()); // $NON-NLS$
	}

	/**
	 * Builds an SQL IN list of quoted literals: for a and b'c it yields IN ('a','b''c'). A null
	 * element becomes the literal 'null', and an empty collection yields IN ().
	 */
	public String createInClause(@NotNull Collection<String> aList)
	{
		StringBuilder sb = new StringBuilder(200);
		sb.append("IN ("); // $NON-NLS$
		boolean once = false;
		for (String s : aList)
		{
			if (once)
			{
				sb.append(',');
			}
			else once = true;
			sb.append('\'');
			// quotes inside the value are doubled to keep the literal intact
			sb.append(String.valueOf(s).replace("'", "''"));
			sb.append('\'');
		}
		sb.append(')');
		return sb.toString();
	}
}
