/*
 * Two access levels a record entry can report: public or package.
 */
package de.renmevio.nyssr.record.db;

public enum EAccess {
	PUBLIC,
	PACKAGE;
	// #########################################################################
	// #########################################################################
}
