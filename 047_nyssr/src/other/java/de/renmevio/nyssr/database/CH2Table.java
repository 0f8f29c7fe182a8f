/*
 * Wraps one JDBC connection so subclasses can run SQL by passing a parameter binder
 * (IPrepareStatement) and a result mapper (IHandleResult) instead of repeating resource handling.
 * Every query or update prepares a fresh statement, binds parameters when a binder is given, runs
 * it and closes it. An SQLException becomes a log entry and a sentinel return value rather than a
 * thrown exception. The one stopwatch is started and stopped around each call, so the total that
 * printStat reports sums all statements run through this instance.
 */
package de.renmevio.nyssr.database;

import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.time.stopwatch.CStopWatch;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class allows simple execution of queries by using template methods (#{@link IHandleResult}, {@link IPrepareStatement}).
 *
 */
public class CH2Table {
	private final ILogger mLogger;
	private final String mName;
	private final Connection mConnection;
	
	/**
	 * Shared by executeQuery and executeUpdate; printStat reads its accumulated total.
	 */
	private final CStopWatch mWatch = new CStopWatch(); 
	
	protected CH2Table(@NotNull Connection aConnection,@NotNull ILogger aLogger,@NotNull String aName) {
		mConnection = aConnection;
		mLogger = aLogger;
		mName = aName;
	}
	
	protected boolean existTable(@NotNull final String aTableName) {
		try {
            DatabaseMetaData metaData = mConnection.getMetaData();
            // The name is passed as a pattern argument, so '_' and '%' in it act as wildcards, and
            // any matching row in catalog USERDB, schema PUBLIC counts as existing. An
            // SQLException yields false, the same as an absent table.
            ResultSet rs = metaData.getTables("USERDB", "PUBLIC",aTableName, null);
            if(rs == null) {
            	return false;
            }
            
            return rs.next();
        } catch(SQLException aE) {
			aE.printStackTrace();
		}
		return false;
	}
	
	@Nullable
	protected <T> T executeQuery(@NotNull final String aSql, @NotNull final String aName, @Nullable final IPrepareStatement aPrep, @Nullable final IHandleResult<T> aResultHandler) {
		mWatch.start();
		try(PreparedStatement stmt = mConnection.prepareStatement(aSql)) {
			if(aPrep != null) {
				aPrep.prepare(stmt);
			}
			
			// The result set is closed together with the statement when the try block ends, so the
			// handler must read everything it needs before returning. Null is returned when no
			// handler is given, on SQLException, or when the handler itself returns null.
			ResultSet rs = stmt.executeQuery();
			if(aResultHandler != null) {
				return aResultHandler.handleResult(rs);
			}
		} catch(SQLException aE) {
			mLogger.error(aE, "Error {}.{}: ",mName,aName);
		} finally {
			mWatch.stop();
		}
		return null;
	}
	
	protected long executeQueryLong(@NotNull final String aSql, @NotNull final String aName, @Nullable final IPrepareStatement aPrep) {
		Long result = executeQuery(aSql,aName,aPrep,rs -> {
			if(rs != null && rs.next()) {
				return Long.valueOf(rs.getLong(1));
			}
			// An empty result gives 0, and getLong also gives 0 for SQL NULL. A failure also ends
			// up as 0 through the null check below, so callers cannot tell these cases from a
			// stored 0.
			return Long.valueOf(0L);
		});
		return result == null ?0L :result.longValue();
	}
	
	@Nullable
	protected String executeQueryString(@NotNull final String aSql, @NotNull final String aName, @Nullable final IPrepareStatement aPrep) {
		return executeQuery(aSql,aName,aPrep,rs -> {
			if(rs.next()) {
				return rs.getString(1);
			}
			return null;
		});
	}
	
	@Nullable
	protected List<String> executeQueryStringList(@NotNull final String aSql, @NotNull final String aName, @Nullable final IPrepareStatement aPrep) {
		// No rows gives an empty list; null comes back only when executeQuery returns null, as on
		// an SQLException.
		return executeQuery(aSql,aName,aPrep,rs -> {
			List<String> list = new ArrayList<>();
			while(rs.next()) {
				list.add(rs.getString(1));
			}
			return list;
		});
	}

	protected int executeUpdate(@NotNull final String aSql, @NotNull final String aName , @Nullable final IPrepareStatement aPrep) {
		mWatch.start();
		try(PreparedStatement stmt = mConnection.prepareStatement(aSql)) {
			if(aPrep != null) {
				aPrep.prepare(stmt);
			}
			return stmt.executeUpdate();
		} catch(SQLException aE) {
			mLogger.error(aE,"Error {}: ",aName);
		} finally {
			mWatch.stop();
		}
		// -1 marks failure, distinct from an update that changed 0 rows.
		return -1;
	}
	
	public void printStat(@NotNull final ILogger aLogger) {
		aLogger.debug("Time used: {}: {} ns",mName,mWatch.getAccumulatedTime());
	}

	public String createInClause(@NotNull Collection<String> aList) {
		StringBuilder sb = new StringBuilder(200);
		sb.append("IN (");
		boolean once = false;
		// Example: ["a", "b'c"] becomes IN ('a','b''c'); an empty collection gives IN ().
		for(String id : aList) {
			if(once) {
				sb.append(',');
			} else {
				once = true;
			}
			sb.append('\'');
			// escape quotes so values cannot break out of the SQL literal
			sb.append(id == null ? null : id.replace("'", "''"));
			sb.append('\'');
		}
		sb.append(')');
		return sb.toString();
	}	
}
