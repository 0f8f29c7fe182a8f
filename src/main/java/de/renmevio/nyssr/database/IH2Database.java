/*
 * Handle to one H2 database whose open call yields the JDBC connection.
 */
package de.renmevio.nyssr.database;

import de.renmevio.nyssr.exception.CException;

import java.sql.Connection;

public interface IH2Database
{
	void close();
	Connection getConnection();
	boolean isOpen();
	Connection open() throws CException;
}
