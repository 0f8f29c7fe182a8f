/*
 * Callback that turns a query's result set into a value of type T.
 */
package de.renmevio.nyssr.database;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface IHandleResult<T>
{
	T handleResult(ResultSet aResultSet) throws SQLException;
}
