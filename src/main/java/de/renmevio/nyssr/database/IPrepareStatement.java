/*
 * Callback that binds parameters onto a prepared statement before it executes.
 */
package de.renmevio.nyssr.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface IPrepareStatement
{
	void prepare(PreparedStatement aStatement) throws SQLException;
}
