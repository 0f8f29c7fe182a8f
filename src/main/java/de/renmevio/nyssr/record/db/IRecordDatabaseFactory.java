/*
 * Creates IRecordDatabase instances, so callers get a database without naming its implementation.
 */
package de.renmevio.nyssr.record.db;

public interface IRecordDatabaseFactory {

	public IRecordDatabase createRecordDatabase();

}
