/*
 * JDBC URL prefixes for file-based and in-memory H2 databases, plus the H2 driver class name.
 */
package de.renmevio.nyssr.database;

public final class CDbConstants
{
	public static final String H2_URL = "jdbc:h2:"; // $NON-NLS$
	public static final String H2_URL_MEMORY = "jdbc:h2:mem:"; // $NON-NLS$
	public static final String H2_DRIVER = "org.h2.Driver"; // $NON-NLS$

	private CDbConstants() { }
}
