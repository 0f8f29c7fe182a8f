/*
 * Storage modes: a database file on disk, or an in-memory database with a random name.
 */
package de.renmevio.nyssr.database;

public enum EDatabaseType
{
	EMBEDDED,
	MEMORY
}
