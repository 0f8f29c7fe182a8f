/*
 * Builds a database handle from string properties, failing with CException when it cannot.
 */
package de.renmevio.nyssr.database;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.util.properties.CStringProperties;

public interface IH2DatabaseFactory
{
	IH2Database createDatabase(CStringProperties aProperties) throws CException;
}
